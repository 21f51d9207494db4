/*
 * Holds one puzzle. loadLevel parses a text asset into nodes, required connections and a solution
 * sequence, and sizes a matrix in which 1 at [i][j] records a line the player drew from node i to
 * node j (0-based). The touch view fills the matrix and calls memorizeNextSolutionItem. Its onDraw
 * calls checkOnError before checkComplete, because the first clears self-loops and sets node
 * flags. A single undo per level removes the last recorded matrix entry, and loadLevel and
 * clearUndoHistory restore that allowance. drawLine stamps a bitmap along a straight line for both
 * views.
 */
package com.velnorix.glowpuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class GPEngine {
    public int nodeCount;   
    public ArrayList<GPNode> nodes;
    public ArrayList<GPConnection> connections;
    
    public int[] solution;
    public int[] userSolution;
    public int solutionCounter = 0;
    
    protected Context context;
    
    public int firstNodeForUndo = -1;
    public int lastNodeForUndo = -1;
    /**
     * Allows one undo per level.
     */
    private final int maxUndoForLevel = 1;
    private int undoCount = 0;
    
    public int[][] matrix;
    
    double scaleX = 1.0;
    double scaleY = 1.0;
    
    public GPEngine(Context aContext){
        context = aContext;
    }
    
    /**
     * True only while the one undo is unused and a stroke has been recorded since the last undo or
     * reset.
     */
    public boolean isPossibleForUndo(){
        if (undoCount < maxUndoForLevel && lastNodeForUndo != -1
                && firstNodeForUndo != -1){
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Clears only the matrix entry; the view moves its own anchor. Afterwards the pair is -1, so a
     * second undo fails until a new stroke is recorded.
     */
    public boolean undo(){
        boolean res = false;
        if (isPossibleForUndo()){
            matrix[firstNodeForUndo][lastNodeForUndo] = 0;
            undoCount++;
            firstNodeForUndo = -1;
            lastNodeForUndo = -1;
            res = true;
        }
        return res;
    }
    
    public void clearUndoHistory(){
        undoCount = 0;
        firstNodeForUndo = -1;
        lastNodeForUndo = -1;
    }
    
    /**
     * Counts recorded entries up to the first -1, or the full length when every slot is filled.
     * For example, [3, 1, -1, -1] gives 2.
     */
    public int usersStepsCount(){
        int i = 0;
        while (true){
            if (i<userSolution.length){
                if (userSolution[i] != -1){
                    i++;
                }else {
                    return i;
                }
            } else {
                return i;
            }
        }
    }
    
    /**
     * The first row is skipped as a header and the last row is the solution. A middle row becomes
     * a node if it has three tokens (the first ignored, list order giving the index) or a
     * connection if it has two 1-based node numbers. Rows with any other token count are skipped.
     */
    public void loadLevel(int levelId){
        try {
            clearUndoHistory();
            nodes = new ArrayList<GPNode>();
            connections = new ArrayList<GPConnection>();
            InputStream in = context.getAssets().open(
                    String.format("level%d.txt",levelId));
            
            InputStreamReader inReader = new InputStreamReader(in);
            
            // One read call into a 1024-char buffer, so at most 1024 characters of the level text
            // are parsed.
            char[] buf = new char[1024];
            
            int len = 0;
            
            len = inReader.read(buf);
            // Closing the reader also closes the asset stream.
            inReader.close();
            String str = new String(buf);
            
            // Cuts off the unused zero-filled tail of the buffer.
            str = (String) str.subSequence(0, len);
            
            String[] rows = str.split("\n");
            
            float originalX;
            float originalY;
            
            float fX;
            float fY;
            
            int count = rows.length;
            
            // rows between the header and the last line: "id x y" nodes or "a b" connections
            for (int i = 1; i<count-1; i++){
                // Strips the carriage return left by \r\n line endings so the last number parses.
                String s = rows[i].replace("\r", "");
                String[] tmp = s.split(" ");
                if (tmp.length == 3){
                    originalX = Float.parseFloat(tmp[1]);
                    originalY = Float.parseFloat(tmp[2]);
                    // The scaled position is used for drawing and hit tests, and the file values
                    // are kept beside it.
                    if(!GPDataEngine.isNormalResolution){
                        fX = originalX * GPDataEngine.scaleX;
                        fY = originalY * GPDataEngine.scaleY;
                    } else {
                        fX = originalX;
                        fY = originalY;
                    }
                    nodes.add(new GPNode(fX, fY, originalX, originalY));
                } else if(tmp.length == 2){
                    connections.add(new GPConnection(Integer.parseInt(tmp[0]),
                            Integer.parseInt(tmp[1])));
                }
               
            }
            
            // last line holds the solution sequence
            String[] tmp = rows[count-1].split(" ");
            solutionCounter = 0;
            solution = new int[tmp.length];
            // -1 in userSolution means no step recorded yet.
            userSolution = new int[tmp.length];
            
            for (int i = 0; i < tmp.length; i++){
                solution[i] = Integer.parseInt(tmp[i]);
                userSolution[i] = -1;
                
            }
            
            // Square matrix indexed by 0-based node position, starting all zeros.
            matrix = new int[nodes.size()][nodes.size()];
            nodeCount = nodes.size(); 
            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Ignores a number equal to the last recorded one, so tapping the current anchor again adds
     * nothing. Drops new entries once the array is full.
     */
    public void memorizeNextSolutionItem(int number){
        if (solutionCounter == 0|| userSolution[solutionCounter -1] != number){
            if (solutionCounter < userSolution.length){
                userSolution[solutionCounter] = number;
                solutionCounter++;
            }
        }
    }
    
    
    /**
     * Bresenham-style stepping: the longer axis advances every step, and the shorter one advances
     * when the error term reaches zero; check records that the axes were swapped. The bitmap is
     * centred on each point, starting at the start point, and dx stamps are made. Example (0,0) to
     * (3,1): dx 3, dy 1, e starts at -1, and stamps land at (0,0), (1,0), (2,1). Equal points
     * stamp nothing.
     */
    public void drawLine(float x1, float y1, float x2, float y2, Canvas c, Bitmap aPoint
            , Paint p){
        
        int w = aPoint.getWidth()/2;
        int h = aPoint.getHeight()/2;
        
        float dx = Math.abs(x1 - x2);
        float dy = Math.abs(y1 - y2);
        
        float sx = Math.signum(x2 - x1);
        float sy = Math.signum(y2 - y1);
        
        float x = x1;
        float y = y1;
        float check = 0;
        
        if (dy > dx){
            float temp;
            temp = dx;
            dx = dy;
            dy = temp;
            check = 1;
        }
        
        //  P0 = 2dy - dx
        float e = 2 * dy - dx;
        
        float i = 1;
        
        while (i <= dx){
            c.drawBitmap(aPoint, (x - w), (y - h), p);
            if (e >= 0){
                if (check == 1) {
                    x += sx;
                } else {
                    y += sy;
                }
                
                e -= 2*dx;
            }
            if (check == 1) {
                y += sy;
            } else {
                x +=sx;
            }
            e += 2*dy;
            i += 1;
        }      
    }
    
    /**
     * Drops self-loops first, since tapping the anchor again writes matrix[i][i]. Then it looks
     * for a drawn line that is not among the connections, or one drawn in both directions (a
     * retraced line). It flags both nodes of the first such line and returns true. Flags are only
     * ever set here, never cleared.
     */
    public boolean checkOnError(){
        boolean isError = false;
        for(int i = 0; i < nodeCount; i++){
            if (matrix[i][i] == 1){
                matrix[i][i] = 0;
            }
        }
        
        for(int i = 0; i < nodeCount; i++){
            for(int j = 0; j < nodeCount; j++){
                if(matrix[i][j] == 1){
                    GPConnection con1 = new GPConnection(i+1, j+1);
                    if (connections.indexOf(con1)==-1){
                        nodes.get(i).error = true;
                        nodes.get(j).error = true;
                        isError = true;
                        return isError;
                    }
                    if(matrix[j][i] == 1){
                        nodes.get(i).error = true;
                        nodes.get(j).error = true;
                        isError = true;
                        return isError;
                    }
                }
            }
        }
        
        return isError;
    }
    
    /**
     * Counts drawn entries that match a connection in either direction and compares that with the
     * connection total. For example, 4 required lines and 4 matching drawn entries means complete.
     * Invalid lines are not counted, which is why onDraw pairs this with checkOnError.
     */
    public boolean checkComplete(){
        boolean isComplete = true;
        int conCount = 0;
        for(int i = 0; i < nodeCount; i++){
            for(int j = 0; j < nodeCount; j++){
                if(matrix[i][j] == 1){
                    GPConnection con = new GPConnection(i+1, j+1);
                    if (connections.indexOf(con)!=-1){
                        conCount++;
                    }
                }
            }
        }
        
        if(conCount == connections.size()){
            isComplete = true;
        } else {
            isComplete = false;
        }
        
        return isComplete;
    }
}
