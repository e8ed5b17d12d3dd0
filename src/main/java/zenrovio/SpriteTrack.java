/*
 * Shows one character animation at a time on a single sprite layer. It picks from ten sprites tied
 * to the digit keys in row 0 and three more in row 1. A request either swaps the shown sprite at
 * once or joins a first-in, first-out queue. Each paint draws the layer, and once the current
 * animation reports a frame end, the next queued cell is shown, or cell (0, 0) if the queue is
 * empty.
 */
package zenrovio;

import java.util.Vector;

import obvozo.AnimatedSprite;
import obvozo.SpriteManager;
import gameutil.GameCanvas;
import javax.microedition.lcdui.Graphics;

public final class SpriteTrack {

	/**
	 * Maps row-0 tile indexes to key codes; indexOfTile searches this array to turn a key back
	 * into an index.
	 */
	public static final int tileIds[]={GameConfig.key0, GameConfig.key1, GameConfig.key2, GameConfig.key3, GameConfig.key4, GameConfig.key5, GameConfig.key6, GameConfig.key7, GameConfig.key8, GameConfig.key9};
	
	/**
	 * Row 0 holds ten sprites, but row 1 fills only its first three entries; the others stay null,
	 * and setCurrent ignores null cells.
	 */
	private AnimatedSprite tiles[][];
	private AnimatedSprite current;
	private SpriteManager layer;
	private int layerIndex;
	private GameCanvas owner;
	
	/**
	 * Waiting requests as int[2] {row, column} pairs, served oldest first.
	 */
	private Vector queuedCells;
	
	public SpriteTrack(GameCanvas canvas, SpriteManager layer, int layerIndex) {
		
		this.owner=canvas;
		this.layer=layer;
		this.layerIndex=layerIndex;
		this.tiles = new AnimatedSprite[2][10];
		
		
		for (int q=0;q<10;q++) {
			this.tiles[0][q]=new AnimatedSprite(
					this.owner.getLoader("game_loader").getImage(GameConfig.charImagePaths[q]),
					1,
					GameConfig.charFrameCounts[q],
					8);
			this.tiles[0][q].setLayer(layerIndex);
			this.tiles[0][q].setPositionXY(GameConfig.charPosX, GameConfig.charPosY);
			// index holds the sprite's index in row 0. requestCell replaces a sprite with index 0 at
			// once instead of queueing.
			this.tiles[0][q].setIndex(q);
		}
		for (int k=0;k<3;k++) {
			this.tiles[1][k]=new AnimatedSprite(
					this.owner.getLoader("game_loader").getImage(GameConfig.charImagePaths[k+10]),
					1,
					GameConfig.charFrameCounts[k+10],
					8);
			this.tiles[1][k].setLayer(layerIndex);
			this.tiles[1][k].setPositionXY(GameConfig.charPosX, GameConfig.charPosY);
		}
		
		this.reset();
	}
	
	public final void reset() {
		this.queuedCells=new Vector();
		this.setCurrent(0, 0);
	}
	
	private void queueCell(final int i, final int j) {
		final int queue[]=new int[2];
		queue[0]=i;
		queue[1]=j;
		this.queuedCells.addElement(queue);
	}
	
	/**
	 * An empty queue gives {0, 0}, so after an animation ends the track falls back to the first
	 * row-0 sprite.
	 */
	private int[] pollCell() {
		if (this.queuedCells.size()<1) {
			final int result[]=new int[2];
			result[0]=0;
			result[1]=0;
			return result;
		}
		final int result[]=(int[])this.queuedCells.firstElement();
		this.queuedCells.removeElement(this.queuedCells.firstElement());
		return result;
	}
	
	/**
	 * A null cell leaves the current sprite in place; otherwise the old sprite leaves the layer
	 * and the new one restarts at frame 0.
	 */
	private void setCurrent(final int i,final int j) {
		if (this.tiles[i][j]==null) {
			return;
		}
		if (this.current!=null) {
			this.layer.removeSprite(this.current);
		}
		this.current=this.tiles[i][j];
		this.current.setFrame(0);
		this.layer.addSprite(this.current);
	}
	
	/**
	 * A non-empty queue always appends, which keeps the order. With no current sprite, or with the
	 * index-0 sprite showing, the change happens at once. Otherwise it waits for the next frame
	 * end; for example, while sprite 5 plays, a request for 3 is shown only after sprite 5
	 * finishes.
	 */
	private void requestCell(final int i, final int j) {
		if (this.queuedCells.size()>0) {
			queueCell(i, j);
			return;
		}
		if (this.current==null) {
			setCurrent(i, j);
			return;
		}
		
		if (this.current.getIndex()==0) {
			setCurrent(i, j);
			return;
		}
		
		queueCell(i, j);
		
	}

	public final void requestRandom() {
		// Picks one of the three filled row-1 cells.
		requestCell(1, GameCanvas.randomInt(3));
	}
	
	public final void requestFirst() {
		requestCell(0, 5);
	}
	
    /**
     * Keys outside key0 to key9, or not found in tileIds, are ignored; a key equal to tileIds[3]
     * requests cell (0, 3).
     */
    public final void selectByKey(final int k) {
    	int index=-1;
    	if (!SpriteTrack.isTileKey(k)) {
    		return;
    	}
    	index=SpriteTrack.indexOfTile(k);
    	if (index==-1) {
    		return;
    	}
    	requestCell(0, index);
    }
    
    /**
     * The layer is drawn before the frame-end check, so a sprite swapped here first appears on the
     * next paint.
     */
    public final void paint(Graphics g) {
    	layer.paintLayer(g, this.layerIndex);
    	if (this.current==null) {
    		return;
    	}
    	if (this.current.consumeFrameEnd())
    	{
    		final int value[]=pollCell();
    		if (value!=null) {
    			setCurrent(value[0], value[1]);
        	}
    	}
    }
    
    private static boolean isTileKey(final int k) {
    	if (k>=GameConfig.key0 && k<=GameConfig.key9) {
			return true;
		}
		return false;
    }
    
    private static int indexOfTile(final int k) {
    	for (int z=0;z<10;z++) {
    		if (k==SpriteTrack.tileIds[z]) {
    			return z;
    		}
    	}

    	return -1;
    }
	
}
