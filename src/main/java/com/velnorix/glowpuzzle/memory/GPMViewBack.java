/*
 * Draws the memory board background: every node in the engine's list in the green style, then the
 * paint floods the whole canvas on top of them.
 */
package com.velnorix.glowpuzzle.memory;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.velnorix.glowpuzzle.GPNode;
import com.velnorix.glowpuzzle.GPViewBack;

public class GPMViewBack extends GPViewBack
{

	public GPMViewBack(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		for(GPNode node : engine.nodes)
			node.draw(canvas, nodeGreen);
		
		canvas.drawPaint(paint);
	}

}
