/*
 * Draws small previews of all six levels of the current challenge set on one black canvas, in two
 * columns and three rows. loadLevels gives each of six GPEngine instances one level, then scales
 * and shifts that engine's node coordinates in place so they become screen positions inside its
 * cell. onDraw only paints those stored lines and nodes, so after GPDataEngine.CurrentChallenge
 * changes, callers must call loadLevels and then invalidate.
 */
package com.velnorix.glowpuzzle.challenge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.android.R;
import com.velnorix.glowpuzzle.GPConnection;
import com.velnorix.glowpuzzle.GPDataEngine;
import com.velnorix.glowpuzzle.GPEngine;
import com.velnorix.glowpuzzle.GPNode;

import java.util.Iterator;

public class GPChooseChallengeView extends View
{
    private Bitmap nodeGreen = null;
    private Paint paint = null;
    
    GPEngine[] engines = null;
    Point[] seeks = null;
    
    private int startedLevelIndex = 0;
    
    private float scale = 0.4f;
    private float scaledNodeSize = 0;
    private float scaledHalfOfNodeSize = 0;
    
	public GPChooseChallengeView(Context context, AttributeSet attrs) 
	{
        super(context, attrs);
	
        nodeGreen = BitmapFactory.decodeResource(context.getResources(), R.drawable.node_green);
        
        // Nodes are drawn at 0.4 of the bitmap size: a 50 px bitmap becomes a 20 px square with a
        // half-size of 10.
        scaledNodeSize = nodeGreen.getWidth()*scale;
        scaledHalfOfNodeSize = scaledNodeSize/2;
        
    	paint = new Paint();
    	paint.setColor(Color.GREEN);
    	// Alpha 60 of 255 keeps the preview lines faint; stroke width follows the horizontal
    	// screen scale times the preview scale.
    	paint.setStrokeWidth(10.0f * GPDataEngine.scaleX * scale);   
    	paint.setAlpha(60);
    	
    	setBackgroundColor(Color.BLACK);

		engines = new GPEngine[6];
		for (int i=0; i<6; i++)
		{
			engines[i] = new GPEngine(context);
		}
		
		// Top-left corners of the six cells. Screen size is read only here, so it must be set
		// before this view is created.
		seeks = new Point[6];
		seeks[0] = new Point(15, 30);
		seeks[1] = new Point((int)(GPDataEngine.ScreenWidth/2.0f), 30);
		seeks[2] = new Point(15, (int)(GPDataEngine.ScreenHeight/3.0f) + 15);
		seeks[3] = new Point((int)(GPDataEngine.ScreenWidth/2.0f), (int)(GPDataEngine.ScreenHeight/3.0f) + 15);
		seeks[4] = new Point(15, (int)(GPDataEngine.ScreenHeight/3.0f * 2.0f) - 5);
		seeks[5] = new Point((int)(GPDataEngine.ScreenWidth/2.0f), (int)(GPDataEngine.ScreenHeight/3.0f * 2.0f) - 5);
		
		loadLevels();
	}
	
	public void loadLevels()
	{		
		// Sets count from 1 and hold six levels each: set 3 starts at level 13 and shows levels 13
		// to 18.
		startedLevelIndex = (GPDataEngine.CurrentChallenge-1)*6+1;
		
		for (int i=0; i<6; i++)
		{
			engines[i].loadLevel(startedLevelIndex + i);
			Iterator<GPNode> itN = engines[i].nodes.iterator();
			while (itN.hasNext())
			{
				GPNode n = itN.next();
				// Scale first, then offset: a node at (100, 200) in cell 1 lands at (40 + half the
				// screen width, 80 + 30).
				n.x *= scale;
				n.y *= scale;
				n.x += seeks[i].x;
				n.y += seeks[i].y; 
			}
		}
	}
	
    public void onDraw(Canvas canvas) 
    {    	
    	for (int i=0; i<6; i++)
    	{
    		GPEngine engine = engines[i];
    		
	    	// Lines are painted before nodes so the node bitmaps sit on top of them.
	    	Iterator<GPConnection> itC = engine.connections.iterator();
	    	while (itC.hasNext())
	    	{
	    		GPConnection conn = itC.next();
	    		
	    		// Connection node numbers are 1-based, hence the -1 when indexing the node list.
	    		GPNode first = engine.nodes.get(conn.firstNode-1);
	    		GPNode last = engine.nodes.get(conn.lastNode-1);
	    		canvas.drawLine(first.x, first.y, last.x, last.y, paint);
	    	}

	    	Iterator<GPNode> itN = engine.nodes.iterator();
	    	while (itN.hasNext())
	    	{
	    		GPNode n = itN.next();
	    		
	    		// Each node bitmap is stretched into a square centred on the node's scaled
	    		// position.
	    		canvas.drawBitmap(nodeGreen, 
	    				new Rect(0, 0, nodeGreen.getWidth(), nodeGreen.getHeight()), 
	    				new Rect((int)n.x - (int)scaledHalfOfNodeSize, (int)n.y - (int)scaledHalfOfNodeSize,  
	    						(int)n.x + (int)scaledHalfOfNodeSize, (int)n.y + (int)scaledHalfOfNodeSize), null);
	    	}
    	}
    }

}
