/**
 * Holds a growable list of monster sprites and drives them each tick. Sprites enter through add or
 * spawn. updateAll walks them from last to first and hands each visible one of kind 5 to 8 to its
 * own update routine. That routine moves the sprite with chooseDirection and steer, swaps its
 * frame sequence through the matching turnType method, and calls catchPlayer on contact. A
 * sprite's code field acts as its state: 1 waits for the player to come near, 2 chases, 3 holds on
 * contact, and 4 plays out through finishAction until its animation wraps, after which the sprite
 * is removed. The game canvas is shared for attack checks, player hits and end-of-action state
 * changes.
 */
public class MonsterManager {

	/**
	 * Canvas that receives tryAttack and hitPlayer calls, and whose state and monstersActive
	 * fields finishAction sets.
	 */
	private GameCanvas game;
	/**
	 * Only slots 0 to size-1 hold sprites; slots from size upward stay null, because remove clears
	 * the vacated slot and growth copies only the filled part.
	 */
	private CollisionSprite[] sprites;
	/** number of elements */
	private int size;

	/**
	 * Creates a new <code>MonsterManager</code> instance.
	 */
	public MonsterManager(GameCanvas game) {
		this.reset();
		this.game=game;
	}

	/**
	 * Clears the list and allocates a fresh array of 4 slots.
	 */
	public void reset() {
		this.sprites = null;
		// Replacing the array drops every stored sprite, and size 0 makes every loop below do
		// nothing until add is called again.
		this.sprites = new CollisionSprite[ 4 ];
		this.size = 0;
	}

	/**
	 * Appends a sprite; null is ignored.
	 * 
	 * @param	sprite	sprite to add
	 */
	public void add( CollisionSprite sprite ) {
		if( sprite != null ) {
			if( this.size == this.sprites.length ) {
				// increase the sprites array by 4 elements
				final CollisionSprite[] newgroup = new CollisionSprite[ this.size + 4 ];
				System.arraycopy( this.sprites, 0, newgroup, 0, this.size );
				this.sprites = newgroup;
			}

			this.sprites[ this.size++ ] = sprite;
		}
	}
	
	public void spawn(CollisionSprite sprite,int x,int y, boolean visible){
		// Unlike add, a null sprite is not ignored here: moveTo runs before the null check.
		sprite.moveTo(x,y);
		sprite.visible=visible;
		add(sprite);
	}

	/**
	 * Returns the sprite at the given index.
	 * 
	 * @param	n	index
	 * @return	CollisionSprite
	 */
	public CollisionSprite getSprite( int n ) {
		// Checked against size rather than the array length, so spare capacity slots past the last
		// sprite are never returned.
		if( n >= this.size || n < 0 ) {
			throw new IndexOutOfBoundsException( "unable to get sprite at [" + n + "] of MonsterManager with a size of [" + this.size + "] extendsprites." );
		}

		return this.sprites[ n ];
	}
	public CollisionSprite findByType(int n ) {
		final CollisionSprite[] spritesTmp = this.sprites;
		
		// Searching from the end returns the most recently added sprite of that kind when several
		// match, and null when none does.
		for( int i = this.size - 1; i >= 0; --i ) {
			if( spritesTmp[ i ].kind == n ) {
				return spritesTmp[i];
			}
		}
		return null;
	}
	/**
	 * Removes a sprite and shifts the following ones down.
	 * 
	 * @param	sprite	sprite to remove
	 */
	public void remove( CollisionSprite sprite ) {
		/*-------------------------*
		 *  pre-conditions
		 *-------------------------*/
		if( sprite == null ) {
			return;
		}

		/*-------------------------*
		 *  private variable declaration
		 *-------------------------*/
		final CollisionSprite[] spritesTmp = this.sprites;
		boolean flag = false;
		CollisionSprite e;

		/*-------------------------*
		 *  code
		 *-------------------------*/
		for( int i = 0; i < this.size; ++i ) {
			// get element
			e = spritesTmp[ i ];

			// Once the target is found and size reduced, every later slot takes its right-hand
			// neighbour. With old size 5 and the target at 1, size becomes 4 and slots 1..3 take
			// what was in 2..4, so i+1 stays inside the old size.
			if( flag == true ) {
				// move elements down
				spritesTmp[ i ] = spritesTmp[ i + 1 ];
				continue;
			}

			if( e != sprite ) {
				continue;
			}

			// mark as found
			flag = true;

			--this.size;

			// shift the next element down
			if( i != this.size ) {
				spritesTmp[ i ] = spritesTmp[ i + 1 ];
			}
		}

		if( flag ) {
			// After the shift the last old slot still holds a duplicate; clearing it keeps slots
			// past size null. Nothing changes when the sprite is not in the list.
			spritesTmp[ this.size ] = null;
		}
	}

	/**
	 * Returns the number of sprites.
	 * 
	 * @return	int
	 */
	public final int getSize() {
		return( this.size );
	}
	/**
	 * Sets the visibility of all sprites.
	 * 
	 * @param	n	visibility flag
	 */
	public void setAllActive( boolean n ) {
		final CollisionSprite[] spritesTmp = this.sprites;

		for( int i = this.size - 1; i >= 0; --i ) {
			// updateAll skips invisible sprites, so false freezes every monster without removing
			// it.
			spritesTmp[ i ].visible = n;
		}
	}

	/**
	 * Moves all sprites by the given offset.
	 * 
	 * @param	x	horizontal offset
	 * @param	y	vertical offset
	 */
	public void moveAll( int x, int y ) {
		final CollisionSprite[] spritesTmp = this.sprites;

		for( int i = this.size - 1; i >= 0; --i ) {
			// moveBy here does no blocking check and leaves each sprite's layer index as it was,
			// unlike steer and chooseDirection.
			spritesTmp[i].moveBy( x, y );
		}
	}
	  /**
	   * The code is set before the direction. The frame sequence only changes when setDirection
	   * reports a change and n is 5..8.
	   */
	  public void turnType5(CollisionSprite s,int n, int code){
	  		s.setCode(code);
	    	if(s.setDirection(n)){
    			switch(n){
	    			case 5:
    		            s.setFrameSequence(GameUtils.gridPairsB[1]);
	    			break;
	    			case 6:
    		            s.setFrameSequence(GameUtils.gridPairsB[0]);
	    			break;
	    			case 7:
    		            s.setFrameSequence(GameUtils.gridPairsB[2]);
	    			break;
	    			case 8:
    		            s.setFrameSequence(GameUtils.gridPairsB[3]);
	    			break;
	    		}
	    	}
	  }
	  /**
	   * Same pattern as turnType5, but it reads gridTilesD with its own direction-to-index order;
	   * directions outside 5..8 change only the code and direction.
	   */
	  public void turnType6(CollisionSprite s,int n, int code){
	  		s.setCode(code);
	    	if(s.setDirection(n)){
    			switch(n){
	    			case 5:
    		            s.setFrameSequence(GameUtils.gridTilesD[2]);
	    			break;
	    			case 6:
    		            s.setFrameSequence(GameUtils.gridTilesD[3]);
	    			break;
	    			case 7:
    		            s.setFrameSequence(GameUtils.gridTilesD[0]);
	    			break;
	    			case 8:
    		            s.setFrameSequence(GameUtils.gridTilesD[1]);
	    			break;
	    		}
	    	}
	  }
	  /**
	   * Uses gridTilesE with the order 0, 1, 3, 2 for directions 5 to 8.
	   */
	  public void turnType8(CollisionSprite s,int n, int code){
	  		s.setCode(code);
	    	if(s.setDirection(n)){
    			switch(n){
	    			case 5:
    		            s.setFrameSequence(GameUtils.gridTilesE[0]);
	    			break;
	    			case 6:
    		            s.setFrameSequence(GameUtils.gridTilesE[1]);
	    			break;
	    			case 7:
    		            s.setFrameSequence(GameUtils.gridTilesE[3]);
	    			break;
	    			case 8:
    		            s.setFrameSequence(GameUtils.gridTilesE[2]);
	    			break;
	    		}
	    	}
	  }
	  /**
	   * Uses gridTilesF with the order 2, 3, 1, 0 for directions 5 to 8.
	   */
	  public void turnType7(CollisionSprite s,int n, int code){
	  		s.setCode(code);
	    	if(s.setDirection(n)){
    			switch(n){
	    			case 5:
    		            s.setFrameSequence(GameUtils.gridTilesF[2]);
	    			break;
	    			case 6:
    		            s.setFrameSequence(GameUtils.gridTilesF[3]);
	    			break;
	    			case 7:
    		            s.setFrameSequence(GameUtils.gridTilesF[1]);
	    			break;
	    			case 8:
    		            s.setFrameSequence(GameUtils.gridTilesF[0]);
	    			break;
	    		}
	    	}
	  }

	/**
	 * Updates every visible monster against the player.
	 * 
	 * @param	player	the player sprite
	 * @param	layers	layers used for collision
	 * @param	area	area the monsters must stay inside
	 */
	public void updateAll( CollisionSprite player,LayerManager layers,SignpostArea area ) {
		
		final CollisionSprite[] spritesTmp = this.sprites;
		

		// Walking backwards lets finishAction remove the current sprite: remove shifts down only
		// the later slots, which were already handled, so index i-1 is still the next unvisited
		// sprite.
		for( int i = this.size - 1; i >= 0; --i ) {
			final CollisionSprite e=spritesTmp[ i ];
			if(!e.visible){
				continue;
			}else if((e.code==4)){
				finishAction(e);
			}else if(game.tryAttack(e)){
				continue;
			}else{
				switch(e.kind){
					case 5:
						updateType5(e,player,layers,area);
						break;
					case 6:
						updateType6(e,player,layers,area);
						break;
					case 7:
						updateType7(e,player,layers,area);
						break;
					case 8:
						updateType8(e,player,layers,area);
						break;
				}
			}
		}
	}
	private void updateType5(CollisionSprite e,CollisionSprite player,LayerManager layers,SignpostArea area){
		// Type 5 advances its frame only when GameCanvas.tickCount is even.
		if(GameCanvas.tickCount%2==0){
			e.nextFrame();
		}
		// Code 1 only turns toward the player when near. Code 2 steps and turns each tick,
		// switching to 3 on padded contact or back to 1 once out of range. Code 3 keeps hitting
		// while contact lasts.
		switch(e.code){
			case 1:
				if(e.isNear(player)){
					turnType5(e,e.contactSide(player),2);
				}
				break;
			case 2:
				turnType5(e,chooseDirection(e,player,e.contactSide(player),layers,area),2);
				if(e.isNearPadded(player)){
					e.code=3;
					catchPlayer(e,player);
				}else if(!e.isNear(player)){
					e.code=1;
				}
				break;
			case 3:
				if(e.isNearPadded(player)){
					catchPlayer(e,player);
				}else if(GameCanvas.tickCount%20==0){
					e.code=1;
				}
				break;
		}
		
	}
	private void updateType6(CollisionSprite e,CollisionSprite player,LayerManager layers,SignpostArea area){
		switch(e.code){
			case 1:
				// Frame 0 is the standing frame: idle resets to it, and the moving cases below
				// skip over it whenever nextFrame lands on it.
				if(e.getFrame()!=0){
					e.setFrame(0);
				}
				if(e.isNear(player)){
					turnType6(e,e.contactSide(player),2);
				}
				break;
			case 2:
				e.nextFrame();
				if(e.getFrame()==0){
					e.nextFrame();
				}
				turnType6(e,chooseDirection(e,player,e.contactSide(player),layers,area),2);
				if(e.isNearPadded(player)){
					e.code=3;
					catchPlayer(e,player);
				}else if(!e.isNear(player)){
					// Unlike type 5, this leaves chase through turnType6 with code 1, which
					// also turns the sprite.
					turnType6(e,e.contactSide(player),1);
				}
				break;
			case 3:
				if(e.isNearPadded(player)){
					catchPlayer(e,player);
					e.nextFrame();
					if(e.getFrame()==0){
						e.nextFrame();
					}
				}else{
					if(e.getFrame()!=0){
						e.setFrame(0);
					}
					if(GameCanvas.tickCount%20==0){
						e.code=1;
					}
				}
				break;
		}
		
	}
	/**
	 * The highlighted flag ensures hitPlayer runs only once while the player is highlighted.
	 */
	private void catchPlayer(CollisionSprite e,CollisionSprite player){
		if(!player.highlighted){
			player.highlighted=true;
			// This class never clears highlighted, so after the first catch, later contacts
			// through here do nothing until it is reset.
			player.timestamp=GameCanvas.tickTime;
			game.hitPlayer(player,e);
		}
	}
	private void updateType7(CollisionSprite e,CollisionSprite player,LayerManager layers,SignpostArea area){
		switch(e.code){
			case 1:
				if(e.getFrame()!=0){
					e.setFrame(0);
				}
				if(e.isNear(player)){
					turnType7(e,e.contactSide(player),2);
				}
				break;
			case 2:
				e.nextFrame();
				if(e.getFrame()==0){
					e.nextFrame();
				}
				turnType7(e,chooseDirection(e,player,e.contactSide(player),layers,area),2);
				if(e.isNearPadded(player)){
					e.code=3;
					catchPlayer(e,player);
				}else if(!e.isNear(player)){
					turnType7(e,e.contactSide(player),1);
				}
				break;
			case 3:
				if(e.isNearPadded(player)){
					catchPlayer(e,player);
					e.nextFrame();
					if(e.getFrame()==0){
						e.nextFrame();
					}
				}else{
					if(e.getFrame()!=0){
						e.setFrame(0);
					}
					if(GameCanvas.tickCount%20==0){
						e.code=1;
					}
				}
				break;
		}
		
	}
	private void updateType8(CollisionSprite e,CollisionSprite player,LayerManager layers,SignpostArea area){
		switch(e.code){
			case 1:
				if(e.getFrame()!=0){
					e.setFrame(0);
				}
				if(e.isNear(player)){
					turnType8(e,e.contactSide(player),2);
				}
				break;
			case 2:
				e.nextFrame();
				if(e.getFrame()==0){
					e.nextFrame();
				}
				turnType8(e,chooseDirection(e,player,e.contactSide(player),layers,area),2);
				if(e.isNearPadded(player)){
					e.code=3;
					catchPlayer(e,player);
				}else if(!e.isNear(player)){
					turnType8(e,e.contactSide(player),1);
				}
				break;
			case 3:
				if(e.isNearPadded(player)){
					catchPlayer(e,player);
					e.nextFrame();
					if(e.getFrame()==0){
						e.nextFrame();
					}
				}else{
					if(e.getFrame()!=0){
						e.setFrame(0);
					}
					if(GameCanvas.tickCount%20==0){
						e.code=1;
					}
				}
				break;
		}
		
	}
	/**
	 * Tries a step in direction n; when blocked, steps back and turns
	 * towards the player instead. Returns the direction taken.
	 */
	public int chooseDirection(CollisionSprite e,CollisionSprite player,int n,LayerManager layers,SignpostArea area){
		// Each direction is a step of 2 across and 1 up or down: 5 is (-2,-1), 6 is (2,-1), 7 is
		// (-2,1), 8 is (2,1). A blocked step is undone and the sprite turns instead. When the
		// horizontal gap to the player exceeds twice the vertical gap, it keeps its x sign and
		// flips y; otherwise it keeps y and flips x. For example, n=5 with dx=30 and dy=10 gives
		// 30 > 20, so it steers to 7.
		switch(n){
		
			case 5:
				e.moveBy(-2,-1);
				if(isBlocked(e,layers,area)){
					e.moveBy(2,1);
					if((Math.abs(e.centerX()-player.centerX()))>(2*Math.abs(e.centerY()-player.centerY()))){
						steer(e,7,layers,area);
						n=7;
					}else{
						steer(e,6,layers,area);
						n=6;
					}
				}else{
					// Only a step that stood gets its layer index recomputed for the new position.
					e.layer=layers.findLayerIndex(e);
				}
			break;
			case 6:
				e.moveBy(2,-1);
				if(isBlocked(e,layers,area)){
					e.moveBy(-2,1);
					if((Math.abs(e.centerX()-player.centerX()))>(2*Math.abs(e.centerY()-player.centerY()))){
						steer(e,8,layers,area);
						n=8;
					}else{
						steer(e,5,layers,area);
						n=5;
					}
				}else{
					e.layer=layers.findLayerIndex(e);
				}
			break;
			case 7:
				e.moveBy(-2,1);
				if(isBlocked(e,layers,area)){
					e.moveBy(2,-1);
					if((Math.abs(e.centerX()-player.centerX()))>(2*Math.abs(e.centerY()-player.centerY()))){
						steer(e,5,layers,area);
						n=5;
					}else{
						steer(e,8,layers,area);
						n=8;
					}
				}else{
					e.layer=layers.findLayerIndex(e);
				}
			break;
			case 8:
				e.moveBy(2,1);
				if(isBlocked(e,layers,area)){
					e.moveBy(-2,-1);
					if((Math.abs(e.centerX()-player.centerX()))>(2*Math.abs(e.centerY()-player.centerY()))){
						steer(e,6,layers,area);
						n=6;
					}else{
						steer(e,7,layers,area);
						n=7;
					}
				}else{
					e.layer=layers.findLayerIndex(e);
				}
			break;
		}
		// steer can itself be blocked and leave the sprite in place, yet the new direction is
		// still returned. Values outside 5..8 come back unchanged without any move.
		return n;
	}
	/**
	 * Makes one attempt with the same step table as chooseDirection and no fallback turn; a
	 * blocked step is simply undone.
	 */
	public void steer(CollisionSprite e,int n,LayerManager layers,SignpostArea area){

		switch(n){
			case 5:
				e.moveBy(-2,-1);
				if(isBlocked(e,layers,area)){
					e.moveBy(2,1);
				}else{
					e.layer=layers.findLayerIndex(e);
				}
			break;
			case 6:
				e.moveBy(2,-1);
				if(isBlocked(e,layers,area)){
					e.moveBy(-2,1);
				}else{
					e.layer=layers.findLayerIndex(e);
				}
			break;
			case 7:
				e.moveBy(-2,1);
				if(isBlocked(e,layers,area)){
					e.moveBy(2,-1);
				}else{
					e.layer=layers.findLayerIndex(e);
				}
			break;
			case 8:
				e.moveBy(2,1);
				if(isBlocked(e,layers,area)){
					e.moveBy(-2,-1);
				}else{
					e.layer=layers.findLayerIndex(e);
				}
			break;
		}
	}
	public boolean isBlocked(CollisionSprite e,LayerManager layers,SignpostArea area){
		// A step counts as blocked if the sprite overlaps any layer or leaves the area, so both
		// tests must pass for it to stand.
		return(layers.overlapsAnyLayer(e)||(!area.isInside(e)));
	}
	private void finishAction(CollisionSprite e){
		// Each finishing tick advances one frame and lifts the sprite 2 units; a frame of 0
		// afterwards means the sequence has wrapped.
		e.nextFrame();
		e.moveBy(0,-2);
		if(e.getFrame()==0){
			// Only kinds 6 and 7 have wrap-up effects, chosen by the current screen; kind 7 also
			// turns monstersActive off whatever the screen.
			switch(e.kind){
				case 6:
					switch(GameCanvas.currentScreen){
						case 109:
							GameCanvas.stage.addSegment(96,64,80,160,57,5);
							break;
					}
					break;
				case 7:
					switch(GameCanvas.currentScreen){
						case 104:
							GameCanvas.stage.addSegment(80,184,208,160,55,7);
							GameCanvas.stage.addSegment(336,56,80,416,53,6);
							GameCanvas.stage.addSegment(96,64,80,160,57,5);
							break;
						case 106:
							this.game.state=4;
							break;
					}
					this.game.monstersActive=false;
					break;
			}
			// Removal follows in every case once the frame wraps, which updateAll's backward loop
			// tolerates.
			remove(e);
		}
	}
	

	/**
	 * Swaps each pair i > j where sprite i is in front of sprite j. Other pairs keep their order.
	 */
	public void sortByDepth()
	{
		for( int i = this.size - 1; i >= 1; --i ) {
			for( int j = i - 1; j >= 0; --j ) {
				// After a swap, the sprite now at i is compared with the remaining lower j, so one
				// outer pass can move several sprites.
				if( this.sprites[ i ].inFrontOf( this.sprites[ j ] ) == true ) {
					final CollisionSprite sn = this.sprites[ j ];
					this.sprites[ j ] = this.sprites[ i ];
					this.sprites[ i ] = sn;
				}
			}
		}
	}
}
