/*
 * Judges memory-mode input step by step: checkOnError stops at the first filled slot that differs
 * from the solution, and checkComplete needs every slot to match.
 */
package com.velnorix.glowpuzzle.memory;

import android.content.Context;

import com.velnorix.glowpuzzle.GPEngine;

public class GPMEngine extends GPEngine
{

	public GPMEngine(Context context)
	{
		super(context);
	}
	
	@Override
	public boolean checkOnError() {
		for(int i = 0; i < solution.length; i++)
			if(	userSolution[i] != -1 && userSolution[i] != solution[i])
			{
				// Node ids are one-based, so id 3 flags nodes.get(2); slots still at -1 are
				// skipped.
				nodes.get(userSolution[i] - 1).error = true;
				if(i>0) nodes.get(userSolution[i-1] - 1).error = true; // Show also last solution step as error
				return true;
			}
		return false;
	}

	@Override
	public boolean checkComplete()
	{
		for(int i = 0; i < solution.length; i++)
			if(userSolution[i] != solution[i])
				return false;
		return true;
	}
	
	
}
