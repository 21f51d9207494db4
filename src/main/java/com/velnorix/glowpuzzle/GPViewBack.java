/*
 * Draws the whole puzzle as a hint layer: every required connection as a green dotted line, then
 * the nodes, then a translucent fill over all of it. setEngine must be called with a loaded engine
 * before the first draw.
 */
package com.velnorix.glowpuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.android.R;

import java.util.Iterator;

public class GPViewBack extends View {
    protected GPEngine engine;
    protected Paint paint;
     
    protected Bitmap nodeGreen;
    protected Bitmap pointGreen;
    
    public GPViewBack(Context context, AttributeSet attrs) {
        super(context, attrs);

        nodeGreen = BitmapFactory.decodeResource(context.getResources(), R.drawable.node_green);
        pointGreen = BitmapFactory.decodeResource(context.getResources(), R.drawable.point_green);
        
        paint = new Paint();
        // Alpha 170 on the default black colour, so the final drawPaint darkens everything beneath
        // it.
        paint.setAlpha(170);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        
        Iterator<GPConnection> itC = engine.connections.iterator();

        while (itC.hasNext()) {

            GPConnection conn = itC.next();

            // Connection numbers are 1-based, while node list indices are 0-based.
            GPNode node1 = engine.nodes.get(conn.firstNode - 1);
            GPNode node2 = engine.nodes.get(conn.lastNode - 1);

            float x0 = node1.x;
            float x1 = node2.x;

            float y0 = node1.y;
            float y1 = node2.y;

            engine.drawLine(x0, y0, x1, y1, canvas, pointGreen, null);
        }

        Iterator<GPNode> itN = engine.nodes.iterator();

        while (itN.hasNext()) {

            GPNode n = itN.next();

            n.draw(canvas, nodeGreen);

        }
        // Fills the whole canvas, dimming the lines and nodes just drawn.
        canvas.drawPaint(paint);
    }
    
    public void setEngine(GPEngine aEngine){
        engine = aEngine;
    }
}
