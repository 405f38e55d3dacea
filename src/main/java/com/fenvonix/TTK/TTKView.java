/*
 * Plays a box-pushing puzzle on an 18 by 12 grid of byte cell codes in m_nArray. In this code 2 is
 * floor, 3 a destination, 4 a box, 5 a box on a destination, 6 the player and 7 the player on a
 * destination. NewGame loads a level from a raw resource, and DoEvent turns each tap into either a
 * walk or a one-cell push. A walk runs FindPath over the scratch grid m_nArBack, then
 * RefreshHandler replays the steps every 100 ms through UpData, while RefreshHandler2 ticks the
 * clock through UpData2. Every move is appended to m_lstMove so ReUp can undo it.
 */
package com.fenvonix.TTK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TTKView extends myView 
{
	/**
	 * The player's current cell, found by NewGame as the code-6 cell and then moved by UpData, by
	 * pushes and by ReUp.
	 */
	private int m_nRow,m_nCol;
	// 1 = cell the path search may still enter, 0 = blocked or already visited
	private byte[][] m_nArBack = new byte[18][12];
	/**
	 * One finished flag per level index m_nStep, set when that level is solved.
	 */
	public boolean[] m_bFinish = new boolean[60];
	/**
	 * m_nDstNum counts the cells loaded as 3 or 5; m_nDstOK counts the boxes standing on
	 * destinations, and the level is solved when the two are equal.
	 */
	private int m_nDstNum,m_nDstOK;
	// path found by FindPath, stored from destination back to start
	private ArrayList<Coor> m_lstPre;
	// history of all moves, used for undo
	private ArrayList<Coor> m_lstMove;
	/**
	 * Index in m_lstPre of the next walk step; it counts down, and -1 means no walk is pending.
	 */
	private int m_nLstTail;
	/**
	 * While true, DoEvent ignores every tap, so a walk cannot be interrupted by another move.
	 */
	private boolean m_bMoving;
	private InputStream myFile;
	private RefreshHandler myTimer;
	private RefreshHandler2 myTimer2;
	private SelView mySelView;
	private TTK mainView;
	private int m_nHour,m_nMin,m_nSec;
	private MediaPlayer myPlayer=null;
	private AlertDialog NewGameDlg;
	
	/**
	 * Builds the win dialog once; it is shown on each solved level, and its two buttons either
	 * advance with myNew or restart with RePlay.
	 */
	public TTKView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_lstMove = new ArrayList<Coor>(1000);
		m_lstPre = new ArrayList<Coor>(300);
		myTimer = new RefreshHandler();
		myTimer2 = new RefreshHandler2();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("\u606d\u559c\u4f60\u8fc7\u5173\u4e86\uff01")
	       .setCancelable(false)
	       .setPositiveButton("\u4e0b\u4e00\u5173", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   myNew();
	           }
	       })
	       .setNegativeButton("\u91cd\u73a9", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   RePlay();
	           }
	       });
		NewGameDlg = builder.create();
	}

	// drives the step-by-step walking animation
	class RefreshHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			TTKView.this.UpData(msg.what);
		}

		/**
		 * Schedules UpData with nWhat after the delay, after first dropping any queued message
		 * whose what is 0.
		 */
		public void sleep(int delayMillis,int nWhat)
		{
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(nWhat), delayMillis);
		}
	};
	// drives the game clock
	class RefreshHandler2 extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			TTKView.this.UpData2(msg.what);
		}

		/**
		 * Dropping queued what-0 messages before posting keeps a single clock chain running, even
		 * when NewGame restarts the clock while a tick is still pending.
		 */
		public void sleep(int delayMillis,int nWhat)
		{
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(nWhat), delayMillis);
		}
	};

	/**
	 * Adds one second per call and re-posts itself, so it keeps ticking once per second until
	 * m_bEnd is set.
	 */
	void UpData2(int nWhat)
	{
		if (!m_bEnd)
		{
			m_nSec ++;
			if (m_nSec>59)
			{
				m_nSec=0;
				m_nMin++;
				if (m_nMin>59)
				{
					m_nMin=0;
					m_nHour++;
					// After 99:59:59 the clock wraps to 0:0:0, because m_nSec is already 0 at this
					// point.
					if (m_nHour>99)
					{
						m_nHour=0;
						m_nMin=0;
					}
				}
			}
			// No zero padding is added: 1 hour, 5 minutes and 7 seconds gives "1:5:7".
			m_strTime=""+m_nHour+":"+m_nMin+":"+m_nSec;
			// m_bMan2 flips on every tick, so it alternates once per second.
			if (m_bMan2)
			{
				m_bMan2=false;
			}
			else m_bMan2=true;

			// Re-posted only inside the !m_bEnd branch, so after a win the clock stays frozen
			// until NewGame posts a tick again.
			myTimer2.sleep(1000,0);
			this.invalidate();
		}
	}
	// advances the player one step along the found path
	void UpData(int nWhat)
	{
		if (nWhat == 1)
		{
			if (m_nLstTail>-1)
			{
				m_bMoving = true;
				// The cell being left is restored to destination (3) or floor (2), depending on
				// whether the player stood on a destination.
				if (m_nArray[m_nRow][m_nCol] == 7) m_nArray[m_nRow][m_nCol] = 3;
				else m_nArray[m_nRow][m_nCol] = 2;
				// FindPath appends each step while its recursion unwinds, so the last element is
				// the first step and the walk reads the list backwards.
				Coor coTemp = m_lstPre.get(m_nLstTail);
				switch (coTemp.Dir)
				{
					case 1:
						m_nRow--;
						break;
					case 2:
						m_nRow++;
						break;
					case 3:
						m_nCol--;
						break;
					case 4:
						m_nCol++;
						break;
				}
				// Walk steps come from FindPath with Box false, so ReUp moves only the player
				// back.
				m_lstMove.add(coTemp);
				if (m_nArray[m_nRow][m_nCol] == 3) m_nArray[m_nRow][m_nCol] = 7;
				else m_nArray[m_nRow][m_nCol] = 6;
				m_nLstTail--;
				this.invalidate();
				// Each step posts the next one 100 ms later, so a 10-step walk takes about one
				// second.
				myTimer.sleep(100,1);
			} else
			{
				m_bMoving = false;
			}
			m_nGo = m_lstMove.size();
		}
	}

	public void Init()
	{
		NewGame();
	}

	/**
	 * Must run before MusicPause and MusicSel, which use myPlayer without a null check.
	 */
	public void MusicInit()
	{
		myPlayer = MediaPlayer.create(this.getContext(), R.raw.mainmusic);
		myPlayer.setLooping(true);
		if (m_bLoadMusic)
		{
			myPlayer.start();
		}
		else myPlayer.pause();
	}

	public void MusicPause()
	{
		if (myPlayer.isPlaying())
			myPlayer.pause();
	}

	public void myDes()
	{
		if (myPlayer != null)
		{
			myPlayer.stop();
			myPlayer.release();
		}
	}
	// loads the level m_nStep from the map resource
	public void NewGame()
	{
		m_nDstNum = 0;m_nDstOK=0;
		myFile = this.getContext().getResources().openRawResource(R.raw.mymap);
		// Each level record is 222 bytes and the first 5 are skipped, so for m_nStep = 2 the cells
		// are read from byte 449.
		int nTemp =222;
		int i,j;
		try
		{
			nTemp*=m_nStep;
			myFile.skip(nTemp);
			myFile.skip(5);
			for (int n = 0; n < 18*12; n++)
			{
				nTemp = myFile.read();
				i=n/12;j=n%12;
				// Each byte is an ASCII digit and subtracting 48 gives its code, so the character
				// '6' becomes 6.
				m_nArray[i][j] = (byte)(nTemp-48);
				if (m_nArray[i][j] == 6)
				{
					m_nRow = i;
					m_nCol = j;
				}
				if (m_nArray[i][j] == 3)
				{
					m_nDstNum ++;
				}
				if (m_nArray[i][j] == 5)
				{
					m_nDstNum ++;
					m_nDstOK++;
				}
			}
			myFile.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// Clearing the history keeps ReUp from undoing moves made in the previous level.
		m_lstMove.clear();
		m_bMoving=false;
		// A walk step still queued from the old level then finds no path left to follow.
		m_nLstTail=-1;
		m_nGo=0;
		m_nHour=0;m_nMin=0;m_nSec=0;
		m_bEnd=false;
		m_bMan2 = false;
		// Restarts the clock; the sleep call drops any pending tick so only one chain runs.
		myTimer2.sleep(1000, 0);
	}

	/**
	 * A row below 18 is a board cell; row 100 selects a menu command by col, and row 200 advances
	 * to the next level.
	 */
	public void DoEvent(int row,int col)
	{
		if (m_bMoving) return;
		if (row < 18)
		{
			if ((m_nArray[row][col] == 2)||(m_nArray[row][col] == 3))
			{
				// Cells 2, 3, 6 and 7 become walkable. The player's own cell is included so that
				// FindPath can leave the start cell.
				for (int i = 0; i < 18; i++)
					for (int j = 0; j < 12; j++)
						if ((m_nArray[i][j] >= 2)&&(m_nArray[i][j] != 4)&&(m_nArray[i][j] != 5)) m_nArBack[i][j] = 1;
						else m_nArBack[i][j] = 0;
				m_lstPre.clear();
				if (FindPath(m_nRow, m_nCol, row, col))
				{
					// Starts the walk at the last list element, which is the first step.
					m_nLstTail = m_lstPre.size() - 1;
					UpData(1);
				}
				return;
			}
			// A push needs the box directly beside the player in the same row or column, and the
			// cell beyond it must not be 1, 4 or 5.
			if ((m_nArray[row][col] == 4)||(m_nArray[row][col] == 5))
			{
				boolean bTemp = false;
				Coor coTemp=new Coor();
				if (m_nRow == row)
				{
					// Example: with the player at (4,3) and a tap on a box at (4,4), the box moves
					// to (4,5) if that cell is free.
					if ((m_nCol == col - 1)&&(m_nArray[row][col + 1] != 1)&&(m_nArray[row][col + 1] != 4)&&(m_nArray[row][col + 1] != 5))
					{
						// A box moving from plain floor onto a destination adds one, and a box
						// leaving a destination for a non-destination takes one away; destination
						// to destination leaves the count unchanged.
						if ((m_nArray[row][col] == 4)&&(m_nArray[row][col + 1] == 3))
							m_nDstOK++;
						else if ((m_nArray[row][col] == 5)&&(m_nArray[row][col + 1] != 3)) m_nDstOK--;
						
						if (m_nArray[row][col + 1] == 3) m_nArray[row][col + 1] = 5;
						else m_nArray[row][col + 1] = 4;
						
						// The player's old cell is cleared before the player takes over the box
						// cell, which becomes 7 if it held 5, else 6.
						if (m_nArray[m_nRow][m_nCol] == 7) m_nArray[m_nRow][m_nCol] = 3;
						else m_nArray[m_nRow][m_nCol] = 2;

						m_nRow = row;m_nCol = col;
						if (m_nArray[m_nRow][m_nCol] == 5) m_nArray[m_nRow][m_nCol] = 7;
						else m_nArray[m_nRow][m_nCol] = 6;
						
						// Recorded as a box push to the right, so ReUp can pull the box back.
						coTemp.Dir = 4;
						coTemp.Box = true;
						m_lstMove.add(coTemp);

						bTemp = true;
					}
					else if ((m_nCol == col + 1)&&(m_nArray[row][col - 1] != 1)&&(m_nArray[row][col - 1] != 4)&&(m_nArray[row][col - 1] != 5))
					{

						if ((m_nArray[row][col] == 4)&&(m_nArray[row][col - 1] == 3))
							m_nDstOK++;
						else if ((m_nArray[row][col] == 5)&&(m_nArray[row][col - 1] != 3)) m_nDstOK--;
						
						if (m_nArray[row][col - 1] == 3) m_nArray[row][col - 1] = 5;
						else m_nArray[row][col - 1] = 4;
						
						if (m_nArray[m_nRow][m_nCol] == 7) m_nArray[m_nRow][m_nCol] = 3;
						else m_nArray[m_nRow][m_nCol] = 2;

						m_nRow = row;m_nCol = col;
						if (m_nArray[m_nRow][m_nCol] == 5) m_nArray[m_nRow][m_nCol] = 7;
						else m_nArray[m_nRow][m_nCol] = 6;

						coTemp.Dir = 3;
						coTemp.Box = true;
						m_lstMove.add(coTemp);
						bTemp = true;
					}
				}
				else if (m_nCol == col)
				{
					if ((m_nRow == row - 1)&&(m_nArray[row + 1][col] != 1)&&(m_nArray[row + 1][col] != 4)&&(m_nArray[row + 1][col] != 5))
					{

						if ((m_nArray[row][col] == 4)&&(m_nArray[row + 1][col] == 3))
							m_nDstOK++;
						else if ((m_nArray[row][col] == 5)&&(m_nArray[row + 1][col] != 3)) m_nDstOK--;
						
						if (m_nArray[row + 1][col] == 3) m_nArray[row + 1][col] = 5;
						else m_nArray[row + 1][col] = 4;
						
						if (m_nArray[m_nRow][m_nCol] == 7) m_nArray[m_nRow][m_nCol] = 3;
						else m_nArray[m_nRow][m_nCol] = 2;

						m_nRow = row;m_nCol = col;
						if (m_nArray[m_nRow][m_nCol] == 5) m_nArray[m_nRow][m_nCol] = 7;
						else m_nArray[m_nRow][m_nCol] = 6;

						coTemp.Dir = 2;
						coTemp.Box = true;
						m_lstMove.add(coTemp);
						bTemp = true;
					}
					else if ((m_nRow == row + 1)&&(m_nArray[row - 1][col] != 1)&&(m_nArray[row - 1][col] != 4)&&(m_nArray[row - 1][col] != 5))
					{

						if ((m_nArray[row][col] == 4)&&(m_nArray[row - 1][col] == 3))
							m_nDstOK++;
						else if ((m_nArray[row][col] == 5)&&(m_nArray[row - 1][col] != 3)) m_nDstOK--;

						if (m_nArray[row - 1][col] == 3) m_nArray[row - 1][col] = 5;
						else m_nArray[row - 1][col] = 4;

						if (m_nArray[m_nRow][m_nCol] == 7) m_nArray[m_nRow][m_nCol] = 3;
						else m_nArray[m_nRow][m_nCol] = 2;

						m_nRow = row;m_nCol = col;
						if (m_nArray[m_nRow][m_nCol] == 5) m_nArray[m_nRow][m_nCol] = 7;
						else m_nArray[m_nRow][m_nCol] = 6;

						coTemp.Dir=1;
						coTemp.Box=true;
						m_lstMove.add(coTemp);
						bTemp=true;
					}
				}
				// This check runs after any tap on a box, whether or not a push happened.
				if (m_nDstOK == m_nDstNum)
				{
					m_bFinish[m_nStep]=true;
					NewGameDlg.show();
					m_bEnd = true;
				}
				if (bTemp)
				{
					this.invalidate();
					m_nGo = m_lstMove.size();
				}
			}
		}
		else
		{
			if (row==100)
			{
				if (col == 1)
				{
					MusicSel();
				}
				else if (col == 2)
				{
					SelStep();
				}
				else if (col == 3)
				{
					RePlay();
				}
				else if (col == 4)
				{
					ReUp();
				}
			}
			else if (row==200)
			{
				myNew();
			}
		}
	}
	
	/**
	 * Advances the level index and calls SaveState before loading, so the new level is loaded from
	 * the next record.
	 */
	private void myNew()
    {
    	m_nStep ++;
    	mainView.SaveState();
    	NewGame();
    	this.invalidate();
    }
	// Depth-first search for a walkable path; directions are tried towards the target first.
	// Dir: 1 = up, 2 = down, 3 = left, 4 = right.
	private boolean FindPath(int curRow, int curCol, int dstRow, int dstCol)
	{
		// The target is tested before the bounds and visited checks, so it is reached even though
		// it is never entered and marked.
		if ((curRow == dstRow)&&(curCol == dstCol))  return true;
		if ((curRow < 0)||(curRow > 17)||(curCol < 0)||(curCol > 11)) return false;
		if (m_nArBack[curRow][curCol] == 1)
		{
			// The cell is marked before recursing, so the search cannot loop back into it.
			m_nArBack[curRow][curCol] = 0;
			int[] nDir=new int[4];
			
			boolean bTemp = true;
			// The axis with the larger distance is tried first, and ties go to rows. Example: from
			// (5,5) to (2,9), dRow is 3 and dCol is 4, so the order is right, up, left, down.
			int dRow = Math.abs(dstRow - curRow);
			int dCol = Math.abs(dstCol - curCol);
			if (dCol > dRow) bTemp = false;
			if (bTemp)
			{
				if (dstRow > curRow)
				{
					nDir[0] = 2;
					if (dstCol > curCol)
					{
						nDir[1] = 4;
						nDir[2] = 1;
						nDir[3] = 3;
					} else
					{
						nDir[1] = 3;
						nDir[2] = 1;
						nDir[3] = 4;
					}
				} else
				{
					nDir[0] = 1;
					if (dstCol > curCol)
					{
						nDir[1] = 4;
						nDir[2] = 2;
						nDir[3] = 3;
					} else
					{
						nDir[1] = 3;
						nDir[2] = 2;
						nDir[3] = 4;
					}
				}
			} else
			{
				if (dstCol > curCol)
				{
					nDir[0] = 4;
					if (dstRow > curRow)
					{
						nDir[1] = 2;
						nDir[2] = 3;
						nDir[3] = 1;
					} else
					{
						nDir[1] = 1;
						nDir[2] = 3;
						nDir[3] = 2;
					}
				} else
				{
					nDir[0] = 3;
					if (dstRow > curRow)
					{
						nDir[1] = 2;
						nDir[2] = 4;
						nDir[3] = 1;
					} else
					{
						nDir[1] = 1;
						nDir[2] = 4;
						nDir[3] = 2;
					}
				}
			}
			// One Coor per call is reused for all four tries; it is added at most once, because
			// each branch returns right after adding it.
			Coor theStep=new Coor();
			for (int i = 0; i < 4; i++)
			{
				theStep.Box=false;
				theStep.Dir=(byte)nDir[i];
				switch (nDir[i])
				{
				case 1:
					if (FindPath(curRow - 1, curCol, dstRow, dstCol))
					{
						m_lstPre.add(theStep);
						return true;
					}
					break;
				case 2:
					if (FindPath(curRow + 1, curCol, dstRow, dstCol))
					{
						m_lstPre.add(theStep);
						return true;
					}
					break;
				case 3:
					if (FindPath(curRow, curCol - 1, dstRow, dstCol))
					{
						m_lstPre.add(theStep);
						return true;
					}
					break;
				case 4:
					if (FindPath(curRow, curCol + 1, dstRow, dstCol))
					{
						m_lstPre.add(theStep);
						return true;
					}
					break;

				}
			}
			// On failure the cell stays marked 0: no path goes on from it, so no other branch
			// searches it again.
			return false;
		}
		return false;
	}

	/**
	 * Opens the level selector on the current level and hides this view; mySelView must already be
	 * set by SetSelView.
	 */
	public void SelStep()
	{
		mySelView.m_nCurSel=m_nStep;
        this.setVisibility(View.GONE);
        mySelView.setVisibility(View.VISIBLE);
	}

	public void RePlay()
    {
    	NewGame();
    	this.invalidate();
    }

	/**
	 * Toggles the music. Turning it on releases the old player and creates a fresh looping one,
	 * and the choice is saved through SaveState.
	 */
	public void MusicSel()
    {
    	if (m_bLoadMusic)
    	{
    		m_bLoadMusic=false;
    		if (myPlayer.isPlaying())
    			myPlayer.pause();
    		if (mainView.myMenu != null)
    			mainView.myMenu.setIcon(R.drawable.m5);
    	}
    	else
    	{
    		m_bLoadMusic=true;
    		myPlayer.release();
    		myPlayer = MediaPlayer.create(this.getContext(), R.raw.mainmusic);
    		myPlayer.setLooping(true);
			myPlayer.start();
    		if (mainView.myMenu != null)
    			mainView.myMenu.setIcon(R.drawable.m1);
    	}
    	mainView.SaveState();
    	this.invalidate();
    }
	// undoes the last move, pulling back a pushed box if there was one
	public void ReUp()
    {
    	// Pops the last move and moves the player one cell the opposite way.
    	int nn=m_lstMove.size();
    	if (nn<=0) return;
    	Coor co=m_lstMove.get(nn-1);
    	m_lstMove.remove(nn-1);
    	switch (co.Dir)
    	{
		case 1:
    			if (m_nArray[m_nRow][m_nCol] == 7) m_nArray[m_nRow][m_nCol] = 3;
    			else m_nArray[m_nRow][m_nCol] = 2;
    		m_nRow++;
			if (m_nArray[m_nRow][m_nCol] == 3) m_nArray[m_nRow][m_nCol] = 7;
			else m_nArray[m_nRow][m_nCol] = 6;
    		if (co.Box)
    		{
    			// For an upward push undone from (r,c), the player returns to r+1, the box leaves
    			// r-1 (back to 3 or 2) and returns to r, and m_nDstOK tracks any destination it
    			// leaves or re-enters.
    			if (m_nArray[m_nRow - 2][m_nCol] == 5)
    			{
    				m_nArray[m_nRow - 2][m_nCol] = 3;
    				m_nDstOK--;
    			} else m_nArray[m_nRow - 2][m_nCol] = 2;
    			if (m_nArray[m_nRow - 1][m_nCol] == 3)
    			{
    				m_nArray[m_nRow - 1][m_nCol] = 5;
    				m_nDstOK++;
    			} else m_nArray[m_nRow - 1][m_nCol] = 4;
    		}
			break;
		case 2:
    			if (m_nArray[m_nRow][m_nCol] == 7) m_nArray[m_nRow][m_nCol] = 3;
    			else m_nArray[m_nRow][m_nCol] = 2;
    		m_nRow--;
			if (m_nArray[m_nRow][m_nCol] == 3) m_nArray[m_nRow][m_nCol] = 7;
			else m_nArray[m_nRow][m_nCol] = 6;
    		if (co.Box)
    		{
    			if (m_nArray[m_nRow + 2][m_nCol] == 5)
    			{
    				m_nArray[m_nRow + 2][m_nCol] = 3;
    				m_nDstOK--;
    			} else m_nArray[m_nRow + 2][m_nCol] = 2;
    			if (m_nArray[m_nRow + 1][m_nCol] == 3)
    			{
    				m_nArray[m_nRow + 1][m_nCol] = 5;
    				m_nDstOK++;
    			} else m_nArray[m_nRow + 1][m_nCol] = 4;
    		}
			break;
		case 3:
    			if (m_nArray[m_nRow][m_nCol] == 7) m_nArray[m_nRow][m_nCol] = 3;
    			else m_nArray[m_nRow][m_nCol] = 2;
    		m_nCol++;
			if (m_nArray[m_nRow][m_nCol] == 3) m_nArray[m_nRow][m_nCol] = 7;
			else m_nArray[m_nRow][m_nCol] = 6;
    		if (co.Box)
    		{
    			if (m_nArray[m_nRow][m_nCol - 2] == 5)
    			{
    				m_nArray[m_nRow][m_nCol - 2] = 3;
    				m_nDstOK--;
    			} else m_nArray[m_nRow][m_nCol - 2] = 2;
    			if (m_nArray[m_nRow][m_nCol - 1] == 3)
    			{
    				m_nArray[m_nRow][m_nCol - 1] = 5;
    				m_nDstOK++;
    			} else m_nArray[m_nRow][m_nCol - 1] = 4;
    		}
			break;
		case 4:
    		if (m_nArray[m_nRow][m_nCol] == 7) m_nArray[m_nRow][m_nCol] = 3;
    		else m_nArray[m_nRow][m_nCol] = 2;
    		m_nCol--;
			if (m_nArray[m_nRow][m_nCol] == 3) m_nArray[m_nRow][m_nCol] = 7;
			else m_nArray[m_nRow][m_nCol] = 6;
    		if (co.Box)
    		{
    			if (m_nArray[m_nRow][m_nCol + 2] == 5)
    			{
    				m_nArray[m_nRow][m_nCol + 2] = 3;
    				m_nDstOK--;
    			} else m_nArray[m_nRow][m_nCol + 2] = 2;
    			if (m_nArray[m_nRow][m_nCol + 1] == 3)
    			{
    				m_nArray[m_nRow][m_nCol + 1] = 5;
    				m_nDstOK++;
    			} else m_nArray[m_nRow][m_nCol + 1] = 4;
    		}
    	}
    	this.invalidate();
    	m_nGo = m_lstMove.size();
    }

	/**
	 * Links the selector and the main activity; this must run before myNew, MusicSel or SelStep,
	 * which use both.
	 */
	public void SetSelView(SelView my,TTK mm)
    {
    	mySelView=my;
    	mainView=mm;
    	mySelView.Init(this);
    }
	// one step of movement; Box is set when the step pushed a box
	private class Coor
	{
		public byte Dir;
		public boolean Box;
	};
}
