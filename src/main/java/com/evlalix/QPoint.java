/*
 * Mutable 2D point whose x and y the Polygon transforms change in place.
 */
package com.evlalix;

public class QPoint {
    float x,y;
    int index;
    float dx, dy;
    float cubeX, cubeY;

    QPoint(){}

    QPoint(float x, float y){
        this.x = x;
        this.y = y;
    }

    float distance;
}
