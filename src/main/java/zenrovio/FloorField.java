/*
 * Runs a 10-row by 3-column playfield driven by elapsed time. enqueue holds at most one waiting
 * item per column. tick counts milliseconds and, on each step, shiftRows retires row 9, moves
 * everything down, spawns the waiting items into row 0 and moves a cursor that bounces between
 * rows 1 and 7. handleKey sends the select key to extras in the cursor row and the row above it,
 * and other digit keys to notes in rows 7 to 9. recordKey gathers distinct keys between steps, and
 * more than one of them at a step calls applyCombo on the game.
 */
package zenrovio;

import java.util.Vector;

import obvozo.AnimatedSprite;
import obvozo.SpriteManager;
import gameutil.Point;
import javax.microedition.lcdui.Graphics;

/**
 * Scrolling field of 10 rows by 3 columns. Items enter row 0, move down one row per step and leave
 * after row 9. In cells, getKind() of 1 marks a NoteSprite and 2 an ExtraSprite, and every cast
 * below relies on that tag.
 */
public final class FloorField {
	
	/**
	 * Shared anchor applied to every cell, spawn and cursor position through setAnchor.
	 */
	private static final Point anchor=new Point(3,11);
	
	private GameplayState game;
	
	private SpriteManager layer;
	private AnimatedSprite cursorSprite;
	private Point cellPositions[][];
	private Point spawnPositions[];
	private int row;
	/**
	 * True while the cursor row is decreasing; shiftRows flips it at rows 1 and 7.
	 */
	private boolean rising;
	private AnimatedSprite cells[][];
	
	//one pending item per column
	private PendingItem pendingItems[];
	/**
	 * One Vector per column; each ArrowSprite spawned in that column is enqueued into it.
	 */
	private Vector slotQueues[];
	/**
	 * Milliseconds gathered since the last step; tick keeps any remainder.
	 */
	private int dropTimer;
	
	/**
	 * Distinct key codes stored as strings, so a repeated key counts once; emptied at each step
	 * and on reset.
	 */
	private Vector pressedKeys;
	
	public FloorField(GameplayState game) {
		
		this.game = game;
		this.layer = game.getSpriteManager();
		
		this.pendingItems=new PendingItem[3];
		for (int i = 0; i < 3; i++) {
			this.pendingItems[i] = null;
		}
		
		this.cells=new AnimatedSprite[10][3];
		
		this.slotQueues=new Vector[3];
		for (int i = 0; i < 3; i++) {
			this.slotQueues[i] = new Vector();
		}
		
		// Column j sits at x = j*28 and row m at y = m*17, so row 7, column 2 is (56, 119); spawn
		// points reuse the row 8 coordinates, giving y = 136.
		int normalTop=0;
		final int cellWidth=28;
		final int cellHeight=17;
		
		this.cellPositions=new Point[10][3];
		this.spawnPositions=new Point[3];
		for (int m=0;m<10;m++) {
			for (int j=0;j<3;j++) {
				this.cellPositions[m][j]=new Point(j*cellWidth, normalTop);
				this.cellPositions[m][j].setAnchor(FloorField.anchor);
				if (m==8) {
					this.spawnPositions[j] = new Point(j * cellWidth, normalTop);
					this.spawnPositions[j].setAnchor(FloorField.anchor);
				}
				
			}
			normalTop+=cellHeight;
		}
		
		this.cursorSprite=new AnimatedSprite(game.getCanvas().getLoader("game_loader").getImage("/game_sea.png"),1,1,5);
		
		// The cursor starts at row 7 and rising, so the first step moves it to row 6.
		this.row=7;
		this.cursorSprite.setPosition(this.cellPositions[this.row][0]);
		this.cursorSprite.setLayer(2);
		
		this.layer.addSprite(this.cursorSprite.self());
		
		this.rising=true;
		
		
		this.pressedKeys=new Vector();
		
	}
	
	/**
	 * Ends every item still on the field and empties its cells and pending items: notes get
	 * onExpire then onMiss, and extras leave the layer.
	 */
	public final void reset() {
		this.dropTimer=0;
		
		clearKeys();
		
		// Row 8 with rising set makes the next step put the cursor on row 7.
		this.row=8;
		this.rising=true;
		
		for (int i=0;i<10;i++) { for (int j=0;j<3;j++) {
			if (this.cells[i][j]!=null) {
				if (this.cells[i][j].getKind()==1) {
					final NoteSprite note=((NoteSprite)this.cells[i][j]);
					note.onExpire();
					note.onMiss();
				}
				if (this.cells[i][j].getKind()==2) {
					final ExtraSprite extra=((ExtraSprite)this.cells[i][j]);
					extra.removeFromLayer();
				}
				this.cells[i][j]=null;
			}
		}}
		for (int q=0;q<3;q++) {
			this.pendingItems[q]=null;
		}
		// Hints the VM to collect the sprites that were just dropped.
		System.gc();
	}
	
	public final GameplayState getGame() {
		return this.game;
	}
	
	/**
	 * Notes go to the column that arrowDirections gives for their index, extras to a random
	 * column, and other kinds are dropped. A second item for the same column before the next spawn
	 * overwrites the first.
	 */
	public final void enqueue(final PendingItem pi) {
		int slot=0;
		if (pi.getKind()==1) {
			slot=GameConfig.arrowDirections[pi.getIndex()];
		} else if (pi.getKind()==2) {
			slot=MainApp.randomInt(3);
		} else {
			return;
		}
		
		this.pendingItems[slot]=pi;
	}
	
	/**
	 * Each waiting note also creates an inactive ArrowSprite at the column's spawn point, queues
	 * it in that column's slot queue and hands it to the note. Each slot is cleared once it has
	 * spawned.
	 */
	private void spawnPending() {
		NoteSprite note;
		for (int q=0;q<3;q++) {
			if (this.pendingItems[q]!=null) {
				ArrowSprite arrow;
				if (this.pendingItems[q].getKind()==1) {
					arrow=new ArrowSprite(this, this.pendingItems[q].getIndex());
					arrow.setPosition(this.spawnPositions[q]);
					arrow.setActive(false);
					arrow.enqueue(this.slotQueues[q]);
					note=new NoteSprite(this, this.pendingItems[q].getIndex(), arrow);
					note.setPosition(this.cellPositions[0][q]);
					this.cells[0][q]=note.self();
					
				} else if (this.pendingItems[q].getKind()==2) {
					final ExtraSprite extra=new ExtraSprite(this, this.pendingItems[q].getIndex());
					extra.setPosition(this.cellPositions[0][q]);
					this.cells[0][q]=extra.self();
				}
				this.pendingItems[q]=null;
			}
		}
	}
	
	private void shiftRows() {
		
		NoteSprite note;
		//items in the last row leave the field
		for (int q=0;q<3;q++) {
			if (this.cells[9][q]!=null) {
				
				if (this.cells[9][q].getKind()==1) {
					note=((NoteSprite)this.cells[9][q]);
					note.onExpire();
				}
				if (this.cells[9][q].getKind()==2) {
					final ExtraSprite extra=((ExtraSprite) this.cells[9][q]);
					extra.removeFromLayer();
				}
			}
		}
		//shift items down one row
		for (int m=8;m>=0;m--) {
			for (int n=0;n<3;n++) {
				this.cells[m+1][n]=this.cells[m][n];
				
				// At m == 8 the item has just moved into row 9, so a note gets onMiss on arriving
				// there and onExpire one step later when it leaves.
				if (m==8) {
					if (this.cells[m+1][n]!=null && this.cells[m+1][n].getKind()==1) {
						note=((NoteSprite)this.cells[m+1][n]);
						note.onMiss();
					}
				}
				
				if (this.cells[m+1][n]!=null) {
					this.cells[m+1][n].setPosition(this.cellPositions[m+1][n]);
				}
				
			}
		}
		
		// Row 0 now duplicates row 1, so it is emptied before new items spawn into it.
		for (int b=0;b<3;b++) {
			this.cells[0][b]=null;
		}
		
		spawnPending();
		
		//move up/down cursor
		if(this.rising) {
			this.row--;
			if(this.row<=1) {
				this.rising=false;
			}
		} else if (!this.rising) {
			this.row++;
			if(this.row>=7) {
				this.rising=true;
			}
		}
		
		this.cursorSprite.setPosition(this.cellPositions[this.row][0]);
		
		// Two or more distinct keys recorded during one step count as a combo.
		if (this.pressedKeys.size()>1) {
			this.game.applyCombo();
		}
		
		clearKeys();
	}
	
	public final void recordKey(final int key) {
		final String str=Integer.toString(key);
		if (!this.pressedKeys.contains(str)) {
			this.pressedKeys.addElement(str);
		}
		
	}
	
	private void clearKeys() {
		this.pressedKeys.removeAllElements();
	}

    /**
     * Subtracting the rate instead of zeroing keeps leftover time: with a rate of 500, a timer of
     * 520 steps once and keeps 20. At most one step runs per call, even when the timer holds two
     * steps' worth.
     */
    public final void tick(int elapsedMs) {
		this.dropTimer+=elapsedMs;
		if (this.dropTimer>=GameConfig.arrowStepRate) {
            this.dropTimer-=GameConfig.arrowStepRate;
			shiftRows();
			spawnPending();
        }
	}
	
	/**
	 * Layers are painted from 1 to 4, so each later layer draws over the earlier ones.
	 */
	public final void paint(Graphics g) {
		if (this.layer==null) {
			return;
		}
		this.layer.paintLayer(g, 1);
		this.layer.paintLayer(g, 2);//cursor
        this.layer.paintLayer(g, 3);
		this.layer.paintLayer(g, 4);
	}
	
	private static boolean isSelectKey(int k) {
		return (k==GameConfig.key5);
	}
	
	/**
	 * Any code from key1 to key9 inclusive, except the select key key5.
	 */
	private boolean isDirectionKey(final int k) {
		if (k>=GameConfig.key1 && k<=GameConfig.key9) {
			if (FloorField.isSelectKey(k)) {
				return false;
			}
			return true;
		}		
		return false;
	}
	
	public final void handleKey(final int k) {
		
		if (FloorField.isSelectKey(k)) {
			for (int b=0;b<3;b++) {
				// Extras are triggered in both the cursor row and the row above it, for each of
				// the three columns.
				if (this.cells[row-1][b]!=null && this.cells[row-1][b].getKind()==2) {
					final ExtraSprite extra=((ExtraSprite) this.cells[row-1][b]);
					extra.trigger();
				}
				if (this.cells[row][b]!=null && this.cells[row][b].getKind()==2) {
					final ExtraSprite extra=((ExtraSprite) this.cells[row][b]);
					extra.trigger();
				}
			}
			
		} else if (this.isDirectionKey(k)) {
			//direction keys act on notes in the three bottom rows
			for (int b=0;b<3;b++) {
				if (this.cells[7][b]!=null && this.cells[7][b].getKind()==1) {
					final NoteSprite note=((NoteSprite)this.cells[7][b]);
					note.onHit(k);
				}
				if (this.cells[8][b]!=null && this.cells[8][b].getKind()==1) {
					final NoteSprite note=((NoteSprite)this.cells[8][b]);
					note.onHit(k);
				}
				if (this.cells[9][b] != null && this.cells[9][b].getKind() == 1) {
					final NoteSprite note = ((NoteSprite) this.cells[9][b]);
					note.onHit(k);
				}
			}
		}
		
	}
	
	
}
