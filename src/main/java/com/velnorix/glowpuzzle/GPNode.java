/*
 * A puzzle point holding its drawn position, the position read from the level file, and selected
 * and error flags that choose which bitmap the touch view uses.
 */
package com.velnorix.glowpuzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class GPNode {
    public float x;
    public float y;
    
    public float originalX;
    public float originalY;
    
    public boolean selected = false;
    public boolean error;
    
    public GPNode(float aX, float aY, float aOriginalX, float aOriginalY){
        x = aX;
        y = aY;
        
        originalX = aOriginalX;
        originalY = aOriginalY;
    }
    
    public void draw(Canvas canvas, Bitmap node){
        // Centres the bitmap on the point.
        canvas.drawBitmap(node, x - node.getWidth()/2, y - node.getHeight()/2, null);
    }
}
