/*
 * Moves and draws an actor whose collision box is its current animation frame. translate first
 * adjusts the vertical step on slope segments, then clips the move against trigger and solid tiles
 * through clipX, clipY and canMoveTo. It then advances in steps of at most 5 px against stage
 * objects through stepX and stepY, and finally clamps x to optional horizontal limits. isSupported
 * reports ground from boss-stage supports, slope segments (snapping y onto the surface) or tiles
 * under the feet, and onFallEnd aligns y after a landing. When both axes move, the horizontal step
 * always comes first, so the vertical clip uses the distance actually moved.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Actor with sprite animation and tile and slope collision.
public class WalkingActor extends Sprite2 {
	/* ---------------------------------------------- */
	// Visual elements.
	/* ---------------------------------------------- */
	
	public SpriteSet sprite;
	
	/**
	 * EnemySprite sets this during its death linger; while it is true, paint blinks the sprite.
	 */
	public boolean invulnerable = false;
	
	
	/**
	 * Scratch reference shared by isSupported, onFallEnd and translate; each of their loops
	 * overwrites it.
	 */
	private EdgeSlope currentEdgeSlope;
	
	/**
	 * World x limits for the actor's edges; -1 disables that side.
	 */
	private int leftLimit = -1, rightLimit = -1;
	
	public void update() {
		super.update();
		sprite.advanceFrame();
	}
	
	/**
	 * While invulnerable, the sprite is drawn only on ticks where tick % 4 is 2 or 3, so it shows
	 * two ticks on and two ticks off.
	 */
	public void paint( Graphics g ) {
		// Blink while invulnerable.
		if ( !invulnerable || ( tick % 4 >= 2 ) )
			sprite.draw( g, getScreenX(), getScreenY() );
	}
	
	/* ---------------------------------------------- */
	// Position handlers.
	/* ---------------------------------------------- */
	
	// Bounding width of the current frame.
	public final int getBoundsWidth() {
		// Bounds come from the current frame, so width and height change with the animation.
		return sprite.getCurrent().getWidth();
	}
	
	public final int getBoundsHeight() {
		return sprite.getCurrent().getHeight();
	}
	
	public final int getHalfWidth() {
		return sprite.getCurrent().getWidth() >> 1;
	}
	
	public final int getHalfHeight() {
		return sprite.getCurrent().getHeight() >> 1;
	}
	
	/**
	 * Converts world position to screen position using the camera scroll.
	 */
	public final int getScreenX() {
		return x - GameManager.stage.camera.getScrollX();
	}
	
	public final int getScreenY() {
		return y - GameManager.stage.camera.getScrollY();
	}
	
	/* ---------------------------------------------- */
	// Animation.
	/* ---------------------------------------------- */
	
	public final void onDirectionChanged( byte prevDir, byte dir ) {
		super.onDirectionChanged( prevDir, dir );
		updateAnimation();
	}
	
	// Updates the frame transform after the direction changed.
	public final void updateAnimation() {
		// Sets the transform on the current frame only, which is why onStateChanged calls this
		// again after a frame switch.
		if ( direction == 0 )
			sprite.getCurrent().setTransform( getLeftTransform() );
		else
			sprite.getCurrent().setTransform( getRightTransform() );
	}
	
	// Transform used when facing left.
	public int getLeftTransform() {
		// Default transforms for each facing; subclasses may override both.
		return 2;
	}
	
	public int getRightTransform() {
		return 0;
	}
	
	// Used for animations set for other states.
	public int getFrame( byte state ) {
		return 0;
	}
	
	/* ---------------------------------------------- */
	// Image processing and physics functions.
	/* ---------------------------------------------- */
	
	// Fixes so animation flip isn't lost...
	public void onStateChanged( byte prevState, byte state ) {
		super.onStateChanged( prevState, state );
		updateAnimation();
	}
	
	/**
	 * y is the actor's feet, so the top lies the frame height above it.
	 */
	private int getTopY() {
		return y - getBoundsHeight();
	}
	
	// Tests for a trigger tile just above the head.
	public final boolean isHeadBlocked() {
		// Example: x 100, width 40 and 16 px tiles give probes at 84, 100 and 116, one pixel above
		// the head. The scan is inset 4 px from each side and ends with the tile that holds the
		// right probe.
		final int yTest = getTopY() - 1;
		final int tileWidth = StageMap.getTileWidth();
		int endX;
		endX = ( ( x + getHalfWidth() - 4 ) ) / tileWidth * tileWidth + tileWidth;
		for ( int j = x - getHalfWidth() + 4; j < endX; j += tileWidth ) {
			if ( GameManager.stage.camera.isTrigger( j, yTest ) ) return true;
		}
		return false;
	}
	
	// Returns true when the actor is supported; snaps y onto slopes.
	public final boolean isSupported() {
		// Boss-stage supports are checked before slopes and tiles.
		if ( BossStage.supports( x, y, this ) ) return true;
		boolean onSlope = false;
		// State 54 skips slope snapping and goes straight to the tile test.
		if ( state != 54 ) {
			for ( int c = 0; c < TileMap.segments.size(); ++c ) {
				currentEdgeSlope = (EdgeSlope) TileMap.segments.elementAt( c );
				// A segment applies when x is inside its range and y lies between its top and
				// bottom. The surface height at x is exitY minus the horizontal distance, divided
				// by slope with integer division; the distance is measured from leftX for
				// direction 0 and from rightX for direction 1.
				if ( x >= currentEdgeSlope.leftX && x <= currentEdgeSlope.rightX &&
						y <= ( currentEdgeSlope.topY > currentEdgeSlope.bottomY ? currentEdgeSlope.topY : currentEdgeSlope.bottomY ) &&
						y >= ( currentEdgeSlope.topY < currentEdgeSlope.bottomY ? currentEdgeSlope.topY : currentEdgeSlope.bottomY ) ) {
					// Example, direction 0: exitY 300, leftX 100, slope 2 and x 140 give a surface
					// at 300 - 20 = 280. States 0, 1, 2 and 19 snap to it at once.
					if ( currentEdgeSlope.direction == 0 ) {
						if ( state == 2 || state == 0 || state == 19 || state == 1 ) {
							y = ( currentEdgeSlope.exitY - ( x - currentEdgeSlope.leftX ) / currentEdgeSlope.slope );
							onSlope = true;
							break;
						}
						// Actor is above the slope surface.
						if ( ( currentEdgeSlope.exitY - y ) > ( ( x - currentEdgeSlope.leftX ) / currentEdgeSlope.slope ) ) {
							if ( state == 6 || state == 57 || state == 7 ) {
								y = ( currentEdgeSlope.exitY - ( x - currentEdgeSlope.leftX ) / currentEdgeSlope.slope );
								onSlope = true;
								break;
							} else if ( state == 55 && Math.abs( ( currentEdgeSlope.exitY - ( x - currentEdgeSlope.leftX ) / currentEdgeSlope.slope ) - y ) < 18 ) {
								y = ( currentEdgeSlope.exitY - ( x - currentEdgeSlope.leftX ) / currentEdgeSlope.slope );
								onSlope = true;
								break;
							}
						} else {
							// At or below the surface, the actor snaps up only when its feet are
							// less than 36 px below; with a surface at 280, y 300 snaps because
							// 264 < 280.
							if ( ( y - 36 ) < ( currentEdgeSlope.exitY - ( x - currentEdgeSlope.leftX ) / currentEdgeSlope.slope ) ) {
								y = ( currentEdgeSlope.exitY - ( x - currentEdgeSlope.leftX ) / currentEdgeSlope.slope );
								onSlope = true;
								break;
							}
						}
					} else if ( currentEdgeSlope.direction == 1 ) {
						if ( state == 2 || state == 0 || state == 19 || state == 1 ) {
							y = ( currentEdgeSlope.exitY - ( currentEdgeSlope.rightX - x ) / currentEdgeSlope.slope );
							onSlope = true;
							break;
						}
						// Actor is above the slope surface.
						if ( ( currentEdgeSlope.exitY - y ) > ( ( currentEdgeSlope.rightX - x ) / currentEdgeSlope.slope ) ) {
							if ( state == 6 || state == 57 || state == 7 ) {
								y = ( currentEdgeSlope.exitY - ( currentEdgeSlope.rightX - x ) / currentEdgeSlope.slope );
								onSlope = true;
								break;
							} else if ( state == 55 && Math.abs( ( currentEdgeSlope.exitY - ( currentEdgeSlope.rightX - x ) / currentEdgeSlope.slope ) - y ) < 18 ) {
								y = ( currentEdgeSlope.exitY - ( currentEdgeSlope.rightX - x ) / currentEdgeSlope.slope );
								onSlope = true;
								break;
							}
						} else {
							if ( ( y - 36 ) < ( currentEdgeSlope.exitY - ( currentEdgeSlope.rightX - x ) / currentEdgeSlope.slope ) ) {
								y = ( currentEdgeSlope.exitY - ( currentEdgeSlope.rightX - x ) / currentEdgeSlope.slope );
								onSlope = true;
								break;
							}
						}
					}
				}
			}
		}
		if ( onSlope ) {
			return true;
		} else {
			int endX;
			// The fallback tile test uses the width of the first frame, so it does not vary with
			// the animation. It insets 36 px per side, and trigger or solid tiles on the feet row
			// count as support.
			SpriteData firstFrame = sprite.frames[0];
			int tileWidth = StageMap.getTileWidth();
			int j = ( x - ( firstFrame.getWidth() >> 1 ) + 36 );
			final int yTest = y;
			for ( endX = ( x + ( firstFrame.getWidth() >> 1 ) - 36 ) / tileWidth * tileWidth + tileWidth
					; j < endX; j += tileWidth ) {
				if ( GameManager.stage.camera.isTrigger( j, yTest )
						|| GameManager.stage.camera.isSolid( j, yTest ) )
					return true;
			}
			return false;
		}
	}
	
	public final void onFallEnd() {
		super.onFallEnd();
		// Stay put when over a slope, otherwise snap to the tile row.
		for ( int c = 0; c < TileMap.segments.size(); ++c ) {
			// A landing anywhere inside a slope segment's x range keeps y as it is; elsewhere y
			// becomes tileRowAt(y) times the tile height, a multiple of the tile height.
			currentEdgeSlope = (EdgeSlope) TileMap.segments.elementAt( c );
			if ( x >= currentEdgeSlope.leftX && x <= currentEdgeSlope.rightX )
				return;
		}
		y = ( GameManager.stage.camera.tileRowAt( y ) * StageMap.getTileHeight() );
	}
	
	public final GameObject getFloor() {
		// stepY treats any non-null result as ground to stand on.
		return GameManager.stage.findFloorAt( this, x, y );
	}
	
	public void translate( int dX, int dY ) {
		// On a slope, derive the vertical step from the horizontal one.
		for ( int c = 0; c < TileMap.segments.size(); ++c ) {
			// The search ends at the first segment that strictly contains the actor, whatever its
			// state, but only state 2 rewrites dY from dX.
			currentEdgeSlope = (EdgeSlope) TileMap.segments.elementAt( c );
			if ( x >= currentEdgeSlope.leftX && x <= currentEdgeSlope.rightX && y < ( currentEdgeSlope.topY > currentEdgeSlope.bottomY ? currentEdgeSlope.topY
					: currentEdgeSlope.bottomY )
					&& y > ( currentEdgeSlope.topY < currentEdgeSlope.bottomY ? currentEdgeSlope.topY
							: currentEdgeSlope.bottomY ) ) {
				if ( state == 2 && direction == 1 ) {
					// Example with slope 2: moving right by 6 gives dY -3 on a direction 0
					// segment, and 3 plus 1, so 4, on a direction 1 segment. Moving left by 6 on a
					// direction 0 segment gives 3 + 1 = 4. The extra pixel is added only when
					// going down the slope.
					dY = ( -dX / currentEdgeSlope.slope ) * ( currentEdgeSlope.direction == 0 ? 1
							: -1 );
					if ( currentEdgeSlope.direction == 1 ) ++dY;
				} else if ( state == 2 && direction == 0 ) {
					dY = ( -dX / currentEdgeSlope.slope ) * ( currentEdgeSlope.direction == 0 ? 1
							: -1 );
					if ( currentEdgeSlope.direction == 0 ) ++dY;
				}
				break;
			}
		}
		if ( dX == 0 && dY == 0 )
			return;
		// Only the nonzero axes move; for a diagonal move, stepX's return becomes the dX that
		// clipY interpolates with.
		if ( dX == 0 )
			stepY( clipY( dX, dY ) );
		else if ( dY == 0 )
			stepX( clipX( dX, dY ) );
		else
			stepY( clipY( stepX( clipX( dX, dY ) ), dY ) );
		// Keep inside the horizontal limits.
		int halfWidth = getBoundsWidth() >> 1;
		// Clamps the centre so the frame edge stays inside the limit; leftLimit 0 with width 40
		// keeps x at 20 or more.
		if ( leftLimit != -1 ) {
			if ( x < leftLimit + halfWidth ) x = ( leftLimit + ( halfWidth ) );
		}
		if ( rightLimit != -1 ) {
			if ( x > rightLimit - halfWidth )
				x = ( rightLimit - halfWidth );
		}
	}
	
	/**
	 * Largest step in pixels between the object collision checks in stepX and stepY.
	 */
	private final static int COLLISION_HALF_GAP = 5;
	
	// Moves horizontally in small steps, stopping at obstacles.
	private int stepX( int distance ) {
		// Returns the distance actually moved. Each step refreshes the frame origin so findFirstAt
		// sees the new position; a distance of 12 checks at 5, 10 and 12.
		int previousX = x;
		if ( distance > 0 ) {
			for ( int d = Math.min( COLLISION_HALF_GAP, distance ); d <= distance; d += Math.min( COLLISION_HALF_GAP, distance - d ) ) {
				x = previousX + d;
				sprite.getCurrent().setOrigin( getScreenX(), getScreenY() );
				GameObject adjacent;
				if ( ( adjacent = GameManager.stage.findFirstAt( this,
						NEXT ) ) != null
						&& isBlockedBy( adjacent ) ) {
					// For an actor that ignores obstacles, if its centre is still left of the
					// object's left edge, x is set so its right half meets that edge, and the full
					// distance is reported either way. Any other actor stops against the object
					// and reports the shorter distance.
					if ( ignoresObstacles() ) {
						if ( x < adjacent.getLeft() ) x = ( adjacent.getLeft() - getHalfWidth() );
						return distance;
					}
					x = ( adjacent.getLeft() - getHalfWidth() );
					return x - previousX;
				}
				// Reached enough space to move.
				if ( d == distance ) return d;
			}
			return distance;
		} else {
			// Negative distances step by -5, clamped to the target, so -12 checks at -5, -10 and
			// -12; a zero distance makes one check at the start position.
			int d = -Math.min( COLLISION_HALF_GAP, -distance );
			while ( d >= distance ) {
				x = previousX + d;
				sprite.getCurrent().setOrigin( getScreenX(), getScreenY() );
				GameObject adjacent;
				if ( ( adjacent = GameManager.stage.findFirstAt( this,
						PREV ) ) != null
						&& isBlockedBy( adjacent ) ) {
					if ( ignoresObstacles() ) {
						if ( x > adjacent.getRight() ) x = ( adjacent.getRight() + getHalfWidth() );
						break;
					}
					x = ( adjacent.getRight() + getHalfWidth() );
					return x - previousX;
				}
				// Reached enough space to move.
				if ( d == distance ) return d;
				d -= COLLISION_HALF_GAP;
				if ( d < distance ) d = distance;
			}
			return distance;
		}
		
	}
	
	private boolean isBlockedBy( GameObject edge ) {
		// Obstacle lies below the actor's feet.
		if ( y <= edge.getTop() ) return false;
		switch ( state ) {
			case 54: {
				// In state 54 the object does not block when the head point lies in a 10 px band
				// at its bottom edge, found from its frame origin, alignment and height plus the
				// camera scroll. In state 55 it does not block when the feet lie in its top 10 px.
				if ( DrawUtil.pointInRect( x, getTopY(), edge.getLeft(),
						GameManager.stage.camera.getScrollY() + ( edge.animation.getCurrent().originY + edge.animation.getCurrent().alignment + edge.animation.getCurrent().getHeight() ) - 10,
						edge.getWidth(), 10 ) )
					return false;
				break;
			}
			case 55: {
				if ( DrawUtil.pointInRect( x, y, edge.getLeft(), edge.getTop(), edge.getWidth(), 10 ) ) return false;
				break;
			}
		}
		return true;
	}
	
	private void stepY( int dY ) {
		int y_old = y;
		// Upward moves outside state 55 rise in steps of up to 5 px; an object at the head point
		// starts a fall and places the head just below that object's bottom.
		if ( dY < 0 && state != 55 ) {
			int d = -Math.min( COLLISION_HALF_GAP, -dY );
			while ( d >= dY ) {
				y = y_old + d;
				GameObject top;
				if ( ( top = GameManager.stage.findFirstAtPoint( x, getTopY() ) ) != null ) {
					startFalling();
					y = ( top.getTop() + top.getHeight() + getBoundsHeight() );
					return;
				}
				if ( d == dY )
					return;
				d -= COLLISION_HALF_GAP;
				if ( d < dY ) d = dY;
			}
			return;
		} else {
			// Downward moves, and any upward move in state 55, come here; for a negative dY the
			// loop runs once and covers the whole distance. The first floor found stops vertical
			// motion and puts the feet on its top.
			for ( int d = Math.min( COLLISION_HALF_GAP, dY ); d <= dY; d += Math.min( COLLISION_HALF_GAP, dY - d ) ) {
				y = y_old + d;
				GameObject below;
				if ( ( below = getFloor() ) != null ) {
					resetVertical();
					y = ( below.getTop() );
					return;
				}
				if ( d == dY )
					return;
			}
		}
	}
	
	// Clips a horizontal move against the tile map.
	private int clipX( int dX, int dY ) {
		// The probe edges sit a third of the frame width either side of the centre.
		final int leftOrigin = ( x - getBoundsWidth() / 3 ), rightOrigin = ( x + getBoundsWidth() / 3 );
		final int tileWidth = StageMap.getTileWidth();
		if ( dX > 0 ) {
			final int fromTile = GameManager.stage.camera.tileColumnAt( rightOrigin );
			final int toTile = GameManager.stage.camera.tileColumnAt( rightOrigin + dX );
			// Within one tile column, a single check at the moved edge decides; a block calls
			// onBlocked and cancels the whole move.
			if ( toTile == fromTile ) {
				if ( canMoveTo( NEXT, rightOrigin + dX, y ) ) return dX;
				else {
					onBlocked();
					return 0;
				}
			} else {
				int dist;
				// Across columns, each column entered is probed at its middle, with y interpolated
				// along the move. Example with 16 px tiles, edge 100 and dX 40: probes at 120 and
				// 136, returning 40; a block at the first probe returns 12, leaving the edge at
				// 112.
				for ( dist = ( tileWidth - ( rightOrigin % tileWidth ) ); dist < dX; dist += Math.min( tileWidth, dX - dist ) ) {
					if ( !canMoveTo( NEXT, rightOrigin + dist + ( tileWidth >> 1 ), y + dist * dY / dX ) ) {
						onBlocked();
						return dist;
					}
				}
				return dist;
			}
		} else {
			final int fromTile = GameManager.stage.camera.tileColumnAt( leftOrigin );
			final int toTile = GameManager.stage.camera.tileColumnAt( leftOrigin + dX );
			if ( toTile == fromTile ) {
				if ( canMoveTo( PREV, leftOrigin + dX, y ) )
					return dX;
				else {
					onBlocked();
					return 0;
				}
			} else {
				int dist;
				// Leftward, the first boundary lies leftOrigin % tileWidth away, probes go half a
				// tile past each boundary, and the result is negative.
				for ( dist = ( leftOrigin % tileWidth ); dist < -dX; dist += Math.min( tileWidth, -dX - dist ) ) {
					if ( !canMoveTo( PREV, leftOrigin - dist - ( tileWidth >> 1 ), y - dist * dY / dX ) ) {
						onBlocked();
						return -dist;
					}
				}
				return -dist;
			}
		}
	}
	
	// Clips a vertical move against the tile map.
	private int clipY( int dX, int dY ) {
		final int tileHeight = StageMap.getTileHeight();
		if ( dY > 0 ) {
			// Moving down.
			final int fromTile = GameManager.stage.camera.tileRowAt( y );
			// Within one row only the target is checked; across rows, each row entered is probed
			// at its middle with x interpolated, and the first blocked row ends the move at its
			// boundary.
			final int toTile = GameManager.stage.camera.tileColumnAt( y + dY );
			if ( toTile == fromTile ) {
				if ( canMoveTo( BELOW, x, y + dY ) ) return dY;
				else return 0;
			} else {
				int dist;
				for ( dist = ( tileHeight - y % tileHeight ); dist < dY; dist += Math.min( tileHeight, dY - dist ) ) {
					if ( !canMoveTo( BELOW, x + dist * dX / dY, y + dist + ( tileHeight >> 1 ) ) ) return dist;
				}
				// Halve long drops for these stage and sub-level combinations.
				if ( ( GameScene.stage == 0 && GameScene.subLevel == 1 ) || ( GameScene.stage == 3 && GameScene.subLevel == 3 ) ) {
					// Only drops that crossed rows without a block are affected: 30 px becomes 15,
					// while 20 px stays.
					if ( dist > 20 ) dist >>= 1;
				}
				return dist;
			}
		} else {
			// Upward clipping works from the head, the frame height above the feet.
			final int headY = y - getBoundsHeight();
			// Moving up.
			final int fromTile = GameManager.stage.camera.tileRowAt( headY );
			final int toTile = GameManager.stage.camera.tileColumnAt( headY + dY );
			if ( toTile == fromTile ) {
				if ( canMoveTo( ABOVE, x, headY ) ) return dY;
				else return 0;
			} else {
				int dist;
				// Rising across rows probes half a tile above each boundary and returns the
				// clipped distance as a negative value.
				for ( dist = headY % tileHeight; dist < -dY; dist += Math.min( tileHeight, -dY - dist ) ) {
					if ( !canMoveTo( ABOVE, x - dist * dX / dY, headY - dist - ( tileHeight >> 1 ) ) ) return -dist;
				}
				return -dist;
			}
		}
	}
	
	// Directions for canMoveTo.
	private final static int PREV = 0,
			NEXT = 1,
			ABOVE = 2,
			BELOW = 3;
	
	// Tests whether the given point is free of blocking tiles in the given direction.
	private boolean canMoveTo( int dir, int targetX, int targetY ) {
		// Returns true when the move is allowed; an unknown direction counts as blocked.
		switch ( dir ) {
			case PREV:
			case NEXT: {
				final int tileHeight = StageMap.getTileHeight();
				int probeY;
				// Sideways probes cover the actor's height: a 70 px frame with 16 px tiles checks
				// 5 points, from targetY up to 64 px above it. Only trigger tiles block sideways.
				final int rows = ( getBoundsHeight() / tileHeight ) + 1;
				for ( int k = 0; k < rows; k++ ) {
					probeY = targetY - ( tileHeight * k );
					if ( GameManager.stage.camera.isTrigger( targetX, probeY ) ) return false;
				}
				return true;
			}
			// The head row is scanned across the frame width inset 4 px per side. In the listed
			// player area the inset is half the width, which leaves only the tile column from
			// targetX to the end of its tile.
			case ABOVE: {
				// Narrower head check for the player in one spot of area 2.
				int leftStep = this == GameManager.stage.player &&
						GameManager.stage.camera.stageId == 2 &&
						GameManager.stage.camera.level == 0 &&
						GameManager.stage.player.x >= 270 &&
						GameManager.stage.player.x < 430 &&
						GameManager.stage.player.y > 360 ?
						getHalfWidth() : 4;
				final int tileWidth = StageMap.getTileWidth();
				final int startX = targetX - ( getBoundsWidth() >> 1 ) + leftStep;
				final int endX = ( targetX + ( getBoundsWidth() >> 1 ) - leftStep ) / tileWidth * tileWidth + tileWidth;
				for ( int j = startX; j < endX; j += tileWidth ) {
					if ( GameManager.stage.camera.isTrigger( j, targetY ) ) return false;
				}
				return true;
			}
			case BELOW: {
				final int tileWidth = StageMap.getTileWidth();
				// Like the fallback in isSupported, this scan uses 36 px insets, but with the
				// current frame's width; trigger and solid tiles both block.
				int j = targetX - ( getBoundsWidth() >> 1 ) + 36;
				final int endX = ( targetX + ( getBoundsWidth() >> 1 ) - 36 ) / tileWidth * tileWidth + tileWidth;
				for ( ; j < endX; j += tileWidth ) {
					// Wall detection for ledges.
					if ( GameManager.stage.camera.isTrigger( j, targetY )
							|| GameManager.stage.camera.isSolid( j,
									targetY ) )
						return false;
				}
				return true;
			}
			default:
				return false;
		}
	}
	
	// Whether this actor walks through obstacle objects.
	public boolean ignoresObstacles() {
		// The default lets stage objects stop horizontal moves in stepX.
		return false;
	}
	
	public final boolean collidesWith( GameObject other ) {
		// A blocking object is tested as a rectangle at its screen position. For any other object,
		// both frames' origins are first set to current screen positions, then the two frames are
		// tested for overlap.
		if ( other.isBlocking() )
			return sprite.hitTest( other.getScreenX(),
					other.getScreenY(), other.getWidth(),
					other.getHeight() );
		sprite.getCurrent().setOrigin( getScreenX(), getScreenY() );
		other.animation.getCurrent().setOrigin(
				other.getScreenX(), other.getScreenY() );
		return sprite.getCurrent().overlaps( other.animation.getCurrent() );
	}
}
