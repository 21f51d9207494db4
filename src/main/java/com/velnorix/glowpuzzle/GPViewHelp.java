package com.velnorix.glowpuzzle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.android.R;

import java.util.Iterator;

/**
 * Draws the help view for one level: the target connections (dimmed, skipped in memory mode), then
 * the user's connections from engine.matrix, then the nodes. setEngine must be called before the
 * first draw.
 */
public class GPViewHelp extends View {

	private GPEngine engine;
	
	private Bitmap pointGreen; // green point for connections
	private Bitmap pointBlue; // blue point for user connections
	private Bitmap nodeGreen; // green node
	private Bitmap nodeSelected; // selected node
	
	// user last two clicks as connection
	private GPConnection conn; 
	
	// semi-transparent overlay drawn over the solution lines (not drawn in memory mode)
	private Paint paint;
	
	
	public GPViewHelp(Context context, AttributeSet atts) {
		super(context, atts);

		// load bitmaps ONE TIME!!!
		Resources res = context.getResources();
		nodeGreen = BitmapFactory.decodeResource(res, R.drawable.node_green);
		nodeSelected = BitmapFactory.decodeResource(res, R.drawable.node_selected);
		
		pointGreen = BitmapFactory.decodeResource(res, R.drawable.point_green);
		pointBlue = BitmapFactory.decodeResource(res, R.drawable.point_blue);
		
		// -1 in firstNode means no node is picked yet; lastNode is -1 between clicks.
		conn = new GPConnection(-1, -1);
		
		paint = new Paint();
		// Alpha 170 of 255 makes the overlay cover about two thirds, so the target lines show
		// through faintly.
		paint.setAlpha(170);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// if we are in help mode, show green points
		if (!GPDataEngine.isMemoryModeNow()){
			// draw good polygon. Just lines.
			Iterator<GPConnection> itConn =  engine.connections.iterator();
			while (itConn.hasNext()) {
				GPConnection connection = itConn.next();
				// Connection node numbers are 1-based, but the nodes list is 0-based.
				GPNode n1 = engine.nodes.get(connection.firstNode - 1);
				GPNode n2 = engine.nodes.get(connection.lastNode - 1);
				engine.drawLine(n1.x, n1.y, n2.x, n2.y, canvas, pointGreen, null);
			}
			// dim the solution lines
			canvas.drawPaint(paint);
		}
		// draw matrix (blue lines)
		for (int i = 0; i < engine.nodeCount; i++) {
			for (int j = 0; j < engine.nodeCount; j++) {
				// A 1 at matrix[i][j] is a user connection from i to j. If both directions are
				// set, the line is drawn twice.
				if (engine.matrix[i][j] == 1) { // get next neighbour
					// draw blue line (i <=> j)
					GPNode n1 = engine.nodes.get(i);
					GPNode n2 = engine.nodes.get(j);
					engine.drawLine(n1.x, n1.y, n2.x, n2.y, canvas, pointBlue, null);
				}
			}
		}
		
		// draw Nodes
		Iterator<GPNode> itNodes =  engine.nodes.iterator();
		// draw nodes from array list to canvas
		while (itNodes.hasNext()) {
			GPNode node = itNodes.next();
			if (node.selected) {
				node.draw(canvas, nodeSelected);
			}
			else {
				node.draw(canvas, nodeGreen);
			}
		}
	}

	public void setEngine(GPEngine _engine){
		engine = _engine;
	}
	
	/**
	 * Every node inside a 40x40 box centred on the click is handled, in list order. The first hit
	 * starts a connection, and each later hit closes it and becomes the start of the next, so
	 * clicks chain into a path.
	 */
	public void doClick(float x, float y) {
		Iterator<GPNode> itNodes =  engine.nodes.iterator();
		// find nodes near the click point
		while (itNodes.hasNext()) {
			GPNode node = itNodes.next();
			if (node.x <= x + 20 && node.x >= x - 20 && node.y <= y +20 && node.y >= y -20) {
				// hit!
				if (conn.firstNode == -1) {
					// First click
					node.selected = true;
					conn.firstNode = engine.nodes.indexOf(node);
				}
				else {
					// Second click. Create new connection (IJ or JI...)
					node.selected = true;
					conn.lastNode = engine.nodes.indexOf(node);
					// If i->j is already set, the reverse entry j->i is set instead.
					if(engine.matrix[conn.firstNode][conn.lastNode] == 0) { // no cnn
						engine.matrix[conn.firstNode][conn.lastNode] = 1; // set cnn
					}else {
						engine.matrix[conn.lastNode][conn.firstNode] = 1;
					}
					engine.nodes.get(conn.firstNode).selected = false;
					// The last node stays selected and becomes the start of the next connection.
					conn.firstNode = conn.lastNode;
					conn.lastNode = -1;
				}
			}
		}
	}

}
