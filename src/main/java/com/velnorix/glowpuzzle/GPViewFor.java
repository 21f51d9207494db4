/*
 * The play surface. Taps connect nodes into lines stored in the engine's matrix. Each redraw asks
 * the engine for errors and completion, paints the drawn lines and nodes, and on a result shows a
 * banner, plays sound and vibration, and notifies whichever main, memory or challenge screen is
 * attached. isStop blocks further taps and repeated banners once a result is shown; refresh and
 * undo clear it. setEngine and setSoundManager must be called before the first draw or touch.
 */
package com.velnorix.glowpuzzle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.facebook.android.R;
import com.velnorix.glowpuzzle.challenge.GlowPuzzleChallenge;
import com.velnorix.glowpuzzle.memory.GlowPuzzleMemory;

import java.util.Iterator;
import java.util.Random;

public class GPViewFor extends View{
    private GPEngine engine;
    private Bitmap nodeGreen;
    private Bitmap pointBlue;
    private Bitmap nodeSelected;
    private Bitmap pointRed;
    private Bitmap nodeRed;
    
    private SoundManager soundManager;
    
    private Bitmap[] completeText;
    private Bitmap failedText;
    
    private AlertDialog ad;
    
    /**
     * Anchor of the stroke in progress, as 0-based node indices. A firstNode of -1 means no node
     * has been picked yet, and lastNode is -1 between taps.
     */
    private GPConnection conn = new GPConnection(-1, -1);
    /**
     * The main-screen completion path runs only when this is set, and it then calls activity as
     * well.
     */
    private ImageView buttonNext = null;
    public ImageView smbanner = null;
    
    
    private MainScreen activity = null;
    private GlowPuzzleChallenge challengeActivity = null;
    private GlowPuzzleMemory memoryActivity = null;
    
    /**
     * Limits the main-screen completion calls to one run per level, since onDraw keeps repeating
     * after completion.
     */
    boolean actionHandled = false;
    /**
     * Set once a result is shown. It blocks touches and stops the banner, sound and vibration from
     * repeating.
     */
    public boolean isStop = false;
    
    private Vibrator vibrator;
    

    public GPViewFor(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        nodeGreen = BitmapFactory.decodeResource(context.getResources(), R.drawable.node_green);
        nodeSelected = BitmapFactory.decodeResource(context.getResources(), R.drawable.node_selected);
        nodeRed = BitmapFactory.decodeResource(context.getResources(), R.drawable.node_red);
        pointBlue = BitmapFactory.decodeResource(context.getResources(), R.drawable.point_blue); 
        pointRed = BitmapFactory.decodeResource(context.getResources(), R.drawable.point_red);
        
        completeText = new Bitmap[4];
        completeText[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.text_aw);
        completeText[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.text_excellent);
        completeText[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.text_gs);
        completeText[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.text_gw);
        failedText = BitmapFactory.decodeResource(context.getResources(), R.drawable.text_failed);
        
        // Shown when the last level of normal play is completed.
        ad = new AlertDialog.Builder(context)
                .create();
        ad.setTitle("Congratulations!");
        ad.setMessage("All puzzles completed! We'll add new puzzles in the next update. Thank you!");
        ad.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
    
    void setActivity(MainScreen aActivity){
        activity = aActivity;
    }
    
    public void setChallengeActivity(GlowPuzzleChallenge aActivity) {
        challengeActivity = aActivity;
    }
    
    public void setMemoryActivity(GlowPuzzleMemory aActivity) {
        memoryActivity = aActivity;
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        
        // The error check must run first: it clears self-loops and sets the node error flags that
        // the drawing below reads.
        boolean isError = engine.checkOnError();
        boolean isComplete = engine.checkComplete();
        
        for(int i = 0; i < engine.nodeCount; i++){
  
            for(int j = 0; j < engine.nodeCount; j++){
                if(engine.matrix[i][j] == 1){
                
                    GPNode n1 = engine.nodes.get(i);
                    GPNode n2 = engine.nodes.get(j);
                    
                    float x0 = n1.x;
                    float x1 = n2.x;
                    
                    float y0 = n1.y;
                    float y1 = n2.y;
                    
                    // Red only when both ends are flagged, which checkOnError does for the
                    // offending line.
                    if (n1.error && n2.error){
                        engine.drawLine(x0, y0, x1, y1, canvas, pointRed, null);
                    }else {
                        engine.drawLine(x0, y0, x1, y1, canvas, pointBlue, null);
                    }
                        
                }
            }
        }
        
        
        Iterator<GPNode> itN = engine.nodes.iterator();
        
        while(itN.hasNext()){
            GPNode n = itN.next();
            
            // An error flag overrides selection.
            if(n.selected && !n.error){
                n.draw(canvas, nodeSelected);
            }else {
                if(n.error){
                    n.draw(canvas, nodeRed);
                } else {
                    n.draw(canvas, nodeGreen);
                }
            }
            
        }
        
        // A failure shows the banner and stops input until refresh or undo.
        if (isError){
            drawErrorText(canvas);
            if (memoryActivity != null){
                memoryActivity.showLevelNumber();
                memoryActivity.showOrHideNavigationButtons();
            }
            isStop = true;
           
        }
        
        if (isComplete && !isError) {
            
            if (memoryActivity != null) {
                // Opens the next memory level only when the highest opened level is solved, capped
                // at TotalLevel.
                if(GPDataEngine.OpenedMemLevel < GPDataEngine.TotalLevel){
                    if(GPDataEngine.CurrentMemLevel == GPDataEngine.OpenedMemLevel){
                        GPDataEngine.OpenedMemLevel++;
                    }
                }
                memoryActivity.showLevelNumber();
                memoryActivity.showOrHideNavigationButtons();
                memoryActivity.stopTimer();
                memoryActivity.submitScore();
                memoryActivity.showScoreValue();
                memoryActivity.showSubmitAndShare();
                memoryActivity.showTime();
            }
           
            // Main-screen path.
            if(buttonNext != null){
                if (!actionHandled){
                    activity.submitScore();
                    activity.showSubmitAndShare();
                    activity.showTime();
                    activity.tryToUnlockAch();
                    actionHandled = true;
                }
                // Opens the next level only when the level just solved is the highest open one, up
                // to TotalLevel.
                if (GPDataEngine.OpenLevel < GPDataEngine.TotalLevel){
                    if (GPDataEngine.CurrLevel == GPDataEngine.OpenLevel){
                        GPDataEngine.OpenLevel++;
                        buttonNext.setVisibility(View.VISIBLE);
                    }
                }
            }
            
            // In challenge mode the banner and score submission wait for index 5, the sixth and
            // last level of a challenge.
            if (challengeActivity == null){
                drawCompleteText(canvas);
            } else{
                if (GPDataEngine.CurLevelIndexAtChallenge == 5){
                    drawCompleteText(canvas);
                    challengeActivity.submitScore();
                    challengeActivity.showScoreValue();
                    challengeActivity.showSubmitAndShare();
                }
            }
            
            
            // This is checked before isStop is set below, so the dialog appears once, on the first
            // draw after the final level.
            if ((challengeActivity == null) 
                    && (GPDataEngine.CurrLevel == GPDataEngine.TotalLevel) 
                    && !isStop){
                ad.show();
            }
            isStop = true;
        }
        // Called on every redraw, whether or not there is a result.
        if (challengeActivity != null){
            challengeActivity.actionCompleted(isError, isComplete);
        }
    }
    
    /**
     * Draws nothing once isStop is set, so the banner appears only on the draw that sets the
     * result. Picks one of four banners at random and centres it vertically on 240, half the 480
     * base height, scaled by scaleY.
     */
    private void drawCompleteText(Canvas canvas){
        if (!isStop){
            soundManager.complete();
            if (GPDataEngine.isVibroOn){
                // The pattern starts at once and plays pulses of 100, 300 and 600 ms with 50 ms
                // gaps; -1 means it does not repeat.
                vibrator.vibrate(new long[]{0, 100, 50, 300, 50, 600}, -1);
            }
            Random r = new Random();
            int index = r.nextInt(completeText.length);
            int y =  240 - completeText[index].getHeight()/2;
            canvas.drawBitmap(completeText[index], 
                    0, y*GPDataEngine.scaleY, null);
        }
    }
    
    /**
     * Same guard and placement as drawCompleteText, with a single failure banner and a one-second
     * vibration.
     */
    private void drawErrorText(Canvas canvas){
        if (!isStop){
            soundManager.failed();
            if (GPDataEngine.isVibroOn){
                vibrator.vibrate(1000);
            }
            int y =  240 - failedText.getHeight()/2;
            canvas.drawBitmap(failedText, 0, 
                    y*GPDataEngine.scaleY, null);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event){
        if (!isStop){
        
            float x = event.getX();
            float y = event.getY();
          
            Iterator<GPNode> itN = engine.nodes.iterator();
          
            while(itN.hasNext()){
                GPNode n = itN.next();
                float seek = 20.0f;
                if (!GPDataEngine.isNormalResolution){
                    seek *= GPDataEngine.scaleX;
                } 
                if (n.x <= x+seek && n.x >= x-seek && n.y <= y+seek && n.y >= y-seek){
                    // With no anchor yet, this node starts the path.
                    if (conn.firstNode == -1){
                        n.selected = true;
                        conn.firstNode = engine.nodes.indexOf(n);
                        // Solution entries are 1-based.
                        engine.memorizeNextSolutionItem(conn.firstNode + 1);
                    } else {
                        n.selected = true;
                        conn.lastNode = engine.nodes.indexOf(n);
                        engine.memorizeNextSolutionItem(conn.lastNode + 1);
                        // If the slot is free, the line is recorded as drawn from the anchor. If
                        // that direction is already set, the reverse entry is set instead, so
                        // retracing a line marks both directions and checkOnError reports it. The
                        // undo pair stores the entry actually written, in that order.
                        if(engine.matrix[conn.firstNode][conn.lastNode] == 0){
                            engine.matrix[conn.firstNode][conn.lastNode] = 1;
                            engine.firstNodeForUndo = conn.firstNode;
                            engine.lastNodeForUndo = conn.lastNode;
                        } else {
                            engine.matrix[conn.lastNode][conn.firstNode] = 1;
                            engine.firstNodeForUndo = conn.lastNode;
                            engine.lastNodeForUndo = conn.firstNode;
                        }
                        // The old anchor is deselected and the tapped node becomes the anchor, so
                        // the path continues from the last node.
                        engine.nodes.get(conn.firstNode).selected = false;
                        conn.firstNode = conn.lastNode;
                        conn.lastNode = -1;
                    }
        
                    soundManager.click();
                    if (GPDataEngine.isVibroOn){
                        vibrator.vibrate(40);
                    }
                 }
              }
            // The redraw runs the error and completion checks.
            invalidate();
            if (activity != null){
                activity.onViewTouched();
            }
            
            if (memoryActivity != null){
                if (!engine.checkOnError()){
                    memoryActivity.onUserTouched();
                }
            }
        }
        // Returning false means Android sends no more of the gesture to this view, so each touch
        // is handled as one tap at the down position.
        return false;
    }
    
    /**
     * Must run before GPEngine.undo, which resets the undo pair to -1 and would make the get below
     * fail. The anchor returns to the node the removed stroke came from: the pair's other end from
     * the anchor, since a retraced line is recorded reversed.
     */
    public void undo(){
        isStop = false;
        conn.firstNode = conn.firstNode == engine.firstNodeForUndo ? engine.lastNodeForUndo : engine.firstNodeForUndo;
        conn.lastNode = -1;
        Iterator<GPNode> itN = engine.nodes.iterator();

        while (itN.hasNext()) {
            GPNode n = itN.next();
            // Error flags are cleared so the next onDraw judges the puzzle again from the matrix.
            n.error = false;
            n.selected = false;
        }
        
        engine.nodes.get(conn.firstNode).selected =true;
        
        invalidate();
    }
    
    /**
     * Restarts the current level without reloading the file: clears the stroke, flags, drawn
     * lines, recorded solution and undo allowance.
     */
    public void refresh() {
        isStop = false;
        actionHandled = false;
        conn.firstNode = -1;
        conn.lastNode = -1;

        Iterator<GPNode> itN = engine.nodes.iterator();

        while (itN.hasNext()) {
            GPNode n = itN.next();
            n.error = false;
            n.selected = false;
        }

        for (int i = 0; i < engine.nodeCount; i++) {
            for (int j = 0; j < engine.nodeCount; j++) {
             engine.matrix[i][j] = 0;
            }
        }
        engine.solutionCounter = 0;
        for (int i = 0; i < engine.userSolution.length; i++) {
            engine.userSolution[i] = -1;
        }
        // Restores the single undo for the replay.
        engine.clearUndoHistory();
        invalidate();
    }
    
    public void setSoundManager(SoundManager aSoundManager) {
        soundManager = aSoundManager;
    }
    
    public void setNextButton(ImageView next) {
        buttonNext = next;
    }
    
    public void setEngine(GPEngine aEngine){
        engine = aEngine;
    } 
}
