/*
 * An unordered pair of node numbers whose equals ignores direction, so ArrayList.indexOf finds a
 * line either way round.
 */
package com.velnorix.glowpuzzle;

public class GPConnection {
    public int firstNode ;
    public int lastNode;
    
    public GPConnection(int first, int last){
         firstNode = first;
         lastNode = last;
    }
    
    @Override
    public boolean equals(Object o){
        GPConnection c = (GPConnection) o;
        // Either order matches, so (2,5) equals (5,2).
        if((firstNode == c.firstNode && lastNode == c.lastNode) || (lastNode == c.firstNode && firstNode == c.lastNode)){
            return true;
        }
        return false;
    }

}
