/*
 * Drives one enemy soldier or the fixed gunner boss each tick. After a one-tick spawn delay, the
 * enemy attacks when the player is near and on screen, otherwise patrols around its start or walks
 * toward the player. It spawns a projectile at a set animation frame of each attack. idleTime
 * paces the attacks while the enemy lives, and later times how long the finished death frame
 * lingers before removal. WalkingActor supplies movement, tile clipping and drawing, and calls
 * back into onBlocked, onStateChanged and getFrame here. Both constructors read
 * GameManager.stage.player to face it, so the stage and player must already exist.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EnemySprite extends Mob {
	
	// Initialization.
	public EnemySprite( byte kind, byte behaviour, int x, int y, boolean autoTurn ) {
		sprite = GameResources.getSoldierList();
		this.kind = kind;
		this.behaviour = behaviour;
		// With limit and counter both 0, the first update only increments counter and paint draws
		// nothing until then, so the enemy appears one tick after creation.
		limit = 0;
		counter = 0;
		// startX is the centre of the patrol range, 100 px either side, used by BEH_CHASES_NORMAL.
		startX = x;
		setPosition( x, y );
		speed = 3;
		setHealthForKind( kind );
		this.autoTurn = autoTurn;
		// Kind C starts in the knife stance with a small downward speed and no gravity;
		// onStateChanged restores gravity 6 when the stance is re-entered from state 2.
		if ( this.kind == CHAR_TYPE_C ) {
			setState( STATE_KNIFE_STANCE );
			velY = 3;
			gravity = 0;
		} else
			setState( (byte) 0 );
		// The frame shown for state 21; takeDamage and onDeadTick use it as the death animation.
		specialFrame = 15;
		hasFired = false;
		wandering = false;
		// Face the player.
		chooseDirection();
	}
	
	/**
	 * A kind missing from the switch keeps its health unchanged.
	 */
	void setHealthForKind( int animationType ) {
		switch ( animationType ) {
			case CHAR_TYPE_A:
				setHealth( 8 );
				break;
			case CHAR_TYPE_B:
				setHealth( 14 );
				break;
			case CHAR_TYPE_C:
				setHealth( 22 );
				break;
			case CHAR_TYPE_D:
				setHealth( 32 );
				break;
			case CHAR_BOSS_FINAL:
				setHealth( 58 );
				break;
		}
	}
	
	// Boss variant; the kind and autoTurn arguments are ignored.
	public EnemySprite( byte kind, byte behaviour, int x, int y, boolean autoTurn, boolean fixed ) {
		sprite = GameResources.getGunnerList();
		// CHAR_BOSS_FIXED and CHAR_BOSS_FINAL are both 5, so setHealthForKind takes the
		// CHAR_BOSS_FINAL case and the boss gets 58 health.
		this.kind = CHAR_BOSS_FIXED;
		this.behaviour = behaviour;
		limit = 0;
		counter = 0;
		startX = x;
		setPosition( x, y );
		speed = 3;
		setHealthForKind( CHAR_BOSS_FIXED );
		this.autoTurn = true;
		specialFrame = 5;
		// Switches getFrame to the boss frame table and update to the boss firing branch.
		frameAttack = true;
		setState( (byte) 0 );
		hasFired = false;
		wandering = false;
		// Face the player.
		chooseDirection();
	}
	
	// Constant values.
	// Behaviour kinds.
	public static final byte BEH_IDLE = 0; // Sticks in one place.
	public static final byte BEH_CHASES_NORMAL = 1; // Patrols around its start position.
	public static final byte BEH_CHASES_INTELLIGENT = 2; // Walks, turning towards the player; stops turning after hitting a wall.
	// Enemy kind.
	public static final byte CHAR_TYPE_A = 0;
	public static final byte CHAR_TYPE_B = 1;
	public static final byte CHAR_TYPE_C = 2;
	public static final byte CHAR_TYPE_D = 3;
	public static final byte CHAR_BOSS_FIXED = 5;
	public static final byte CHAR_BOSS_FINAL = 5;
	// States.
	public static final byte STATE_KNIFE_STANCE = 0x37;
	// Frames. TYPE_A - TYPE_D.
	public static final int FRAME_IDLE = 0, FRAME_ATTACK = 1, FRAME_THRUST = 2;
	public static final int FRAME_IDLE_BOSS = 0, FRAME_ATTACK_BOSS = 1,
			FRAME_THRUST_BOSS = 3;
	// Frame index multiplier.
	public static final int ANIM_NORMAL = 3;
	// Other values.
	private static final int chaseRange = Screen.range + ( Screen.range >> 1 );
	// Enemy parameters.
	private byte behaviour;
	/**
	 * When false, onStateChanged stops after the base handling and skips the knife-stance frame
	 * setup.
	 */
	private boolean autoTurn;
	// While set, the enemy does not turn towards the player.
	private boolean wandering;
	/**
	 * Marks that the current attack has spawned its projectile, so a firing frame lasting several
	 * ticks fires once; cleared when the attack animation ends.
	 */
	private boolean hasFired = false;
	private int startX;
	// Frame used for state 21.
	private int specialFrame;
	/**
	 * While alive, counts ticks outside attack state 1, and an attack starts once it reaches 30.
	 * After death, takeDamage resets it and onDeadTick counts ticks spent on the finished death
	 * frame.
	 */
	private int idleTime;
	private boolean frameAttack = false;
	
	// Executed each frame.
	public final void update() {
		// A kind C enemy in its stance, facing right while the player is to its left, stays frozen
		// before its spawn delay even starts, because counter stays 0.
		if ( kind == CHAR_TYPE_C && direction == 1
				&& state == STATE_KNIFE_STANCE
				&& GameManager.stage.player.x < x && counter == 0 )
			return;
		// Wait out the spawn delay first.
		if ( counter <= limit ) {
			counter++;
			return;
		}
		if ( isDead() ) {
			super.update();
			return;
		}
		// An unsupported enemy in the knife stance re-enters the stance each tick instead of
		// walking or attacking.
		if ( state == STATE_KNIFE_STANCE ) {
			if ( !isSupported() ) {
				setState( STATE_KNIFE_STANCE );
			}
		} else {
			// The attack zone needs all of these: within chaseRange of the player horizontally, no
			// more than half its height below the player, more than half its height below the top
			// of the view, and horizontally on screen with its right half inside the view.
			if ( ( Math.abs( GameManager.stage.player.x - x ) < chaseRange )
					&& y < GameManager.stage.player.y + getHalfHeight()
					&& y > GameManager.stage.camera.getScrollY()
							+ getHalfHeight() && x > GameManager.stage.camera.getScrollX()
					&& x + ( getBoundsWidth() >> 1 ) < GameManager.stage.camera
							.getScrollX() + Screen.screenWidth
					&& x - GameManager.stage.camera.getScrollX() > 0
					&& x - GameManager.stage.camera.getScrollX() < Screen.screenWidth
							- ( getBoundsWidth() >> 1 ) ) {
				wandering = false;
				// Example: once idleTime hits 30 the enemy stops, faces the player and enters
				// state 1. idleTime does not grow during the attack, so the next attack waits
				// another 30 non-attack ticks.
				if ( idleTime >= 30 ) {
					idleTime = 0;
					velX = 0;
					chooseDirection();
					setState( (byte) 1 );
				}
			} else if ( state != 1 && behaviour == BEH_CHASES_NORMAL ) {
				// Patrolling enemy.
				wandering = true;
				// With startX 500 the enemy turns right below x 400 and left above x 600, pacing
				// between them.
				if ( x < startX - 100 ) setDirection( (byte) 1 );
				else if ( x > startX + 100 ) setDirection( (byte) 0 );
				// Constant motion.
				if ( direction == 0 ) moveLeft();
				else moveRight();
			} else if ( state != 1 && behaviour == BEH_CHASES_INTELLIGENT ) {
				// A wandering intelligent enemy, set so by onBlocked, runs only the physics step
				// and skips animation and idleTime until it re-enters the attack zone, which
				// clears wandering.
				if ( wandering ) {
					super.update();
					return;
				} else {
					// Turn the enemy.
					if ( ( y - GameManager.stage.player.y > getBoundsHeight() )
							&& ( Math.abs( GameManager.stage.player.x - x ) < Screen.range ) ) {
						// Turn to face the player.
						if ( x - GameManager.stage.player.x > 100 )
							setDirection( (byte) 0 );
						else if ( GameManager.stage.player.x - x > 100 )
							setDirection( (byte) 1 );
					}
					// Constant motion.
					if ( direction == 0 ) moveLeft();
					else moveRight();
					// chooseDirection then faces the player whenever the enemy is neither
					// wandering nor attacking.
					chooseDirection();
				}
			}
			super.updateAnimation();
			if ( state != 1 ) {
				// Decide fire frequency here.
				idleTime++;
			} else {
				// When the attack animation ends, hasFired is cleared so the next attack can fire.
				if ( sprite.getCurrent().isLastFrameDue() ) {
					hasFired = false;
					setState( (byte) 0 );
				} else {
					// The projectile spawns when the attack frame index reaches 3 for kind A, 8
					// for kind D and 4 for the other kinds.
					SpriteData frame = sprite.getCurrent();
					// Launch projectile check, if they didn't attack yet.
					if ( frame.frameIndex == ( kind == CHAR_TYPE_A ? 3
							: ( kind == CHAR_TYPE_D ? 8 : 4 ) ) ) {
						if ( !hasFired ) {
							hasFired = true;
							// Launch a projectile.
							switch ( kind ) {
								// Each kind spawns at its own offset, mirrored by facing; kind A,
								// for example, spawns 70 px ahead and 54 px up.
								case CHAR_TYPE_A: {
									Projectile p = new Projectile( this,
											direction, x
													+ ( direction == 0 ? -70
															: 70 ), y - 54, 1 );
									GameManager.stage.addEntity( p );
									break;
								}
								case CHAR_TYPE_B: {
									Projectile b = new Projectile( this,
											direction, x
													+ ( direction == 0 ? 0
															: 15 ), y - 70, 3 );
									GameManager.stage.addEntity( b );
									break;
								}
								case CHAR_TYPE_C: {
									Projectile c = new Projectile( this,
											direction, x
													+ ( direction == 0 ? -70
															: 70 ), y - 54, 9 );
									GameManager.stage.addEntity( c );
									break;
								}
								case CHAR_TYPE_D: {
									Projectile d = new Projectile( this,
											direction, x
													+ ( direction == 0 ? -50
															: 70 ), y - 25, 11 );
									GameManager.stage.addEntity( d );
									break;
								}
							}
						}
					} else if ( frameAttack && !hasFired ) {
						// The boss, kind 5, has no case in the switch, so reaching frame index 4
						// only sets hasFired; otherwise it fires on the first attack tick, 40 px
						// ahead and 38 px up.
						hasFired = true;
						Projectile p = new Projectile( this, direction, x
								+ ( direction == 0 ? -40 : 40 ), y - 38, 4 );
						GameManager.stage.addEntity( p );
					}
				}
			}
		}
		// Conduct the physics simulation.
		super.update();
	}
	
	public final void paint( Graphics g ) {
		// Hidden until the spawn delay in update has passed.
		if ( counter > limit )
			super.paint( g );
	}
	
	// Turns the enemy towards the player unless attacking or wandering.
	private void chooseDirection() {
		if ( state == 1 )  // Do not turn when the enemy is attacking.
			return;
		if ( wandering )
			return;
		// Direction 0 faces left and 1 faces right; a player at the same x counts as to the right.
		if ( GameManager.stage.player.x < x ) setDirection( (byte) 0 );
		else setDirection( (byte) 1 );
	}
	
	// Animation frame index for the given state.
	public final int getFrame( byte state ) {
		// Any state not listed gives frame 0.
		int frame = 0;
		if ( !frameAttack ) {
			switch ( state ) {
				case 0:
					// Each regular kind owns three consecutive frames starting at kind times
					// ANIM_NORMAL. State 1 maps to the thrust frame and state 2 to the attack
					// frame, so kind B in state 1 uses 2 + 3 = frame 5.
					frame = FRAME_IDLE + ( kind * ANIM_NORMAL );
					break;
				case 1:
					frame = FRAME_THRUST + ( kind * ANIM_NORMAL );
					break;
				case 2:
					frame = FRAME_ATTACK + ( kind * ANIM_NORMAL );
					break;
				case 21:
					frame = specialFrame;
					break;
				case STATE_KNIFE_STANCE:
					// The knife stance uses frame 12 whatever the kind.
					frame = ( 3 * 4 );
					break;
			}
		} else {
			switch ( state ) {
				case 0:
					frame = FRAME_IDLE_BOSS;
					break;
				case 1:
					frame = FRAME_THRUST_BOSS;
					break;
				case 2:
					frame = FRAME_ATTACK_BOSS;
					break;
				case 21:
					frame = specialFrame;
					break;
			}
		}
		return frame;
	}
	
	public final void onDeadTick() {
		// Falls 10 px per tick while unsupported.
		if ( !isSupported() )
			y += 10;
		// Removal needs three things: the death frame has finished, more than 10 ticks have been
		// counted on it, and the body rests on support. Until then each such tick counts and sets
		// invulnerable, which makes WalkingActor.paint blink the body.
		if ( sprite.currentIndex == specialFrame
				&& sprite.getCurrent().isLastFrameDue() && idleTime > 10 && isSupported() ) {
			removeFromStage();
			return;
		}
		if ( sprite.currentIndex == specialFrame
				&& sprite.getCurrent().isLastFrameDue() ) {
			idleTime++;
			invulnerable = true;
		}
	}
	
	// Only moves while inside the visible area.
	public final void takeDamage( int dX ) {
		// Off screen, the whole base damage handling is skipped, not only the movement.
		if ( x > GameManager.stage.camera.getScrollX()
				&& x < GameManager.stage.camera.getScrollX() + Screen.screenWidth )
			super.takeDamage( dX );
		// Once the base handling has put the enemy into state 21, the death frame plays once
		// without looping and idleTime restarts as the counter onDeadTick reads.
		if ( state == 21 ) {
			idleTime = 0;
			sprite.selectFrame( specialFrame );
			sprite.getCurrent().looping = false;
			updateAnimation();
		}
	}
	
	// Called when blocked by a wall.
	public final void onBlocked() {
		// Reached from WalkingActor.clipX when a tile stops a horizontal move. A wandering
		// patroller reverses; BEH_IDLE and a non-wandering BEH_CHASES_NORMAL enemy do nothing.
		switch ( behaviour ) {
			case BEH_IDLE:
				return;
			case BEH_CHASES_NORMAL:
				if ( wandering ) {
					if ( direction == 0 )
						setDirection( (byte) 1 );
					else
						setDirection( (byte) 0 );
					return;
				}
				break;
			case BEH_CHASES_INTELLIGENT:
				// Once wandering, update skips the turning logic until the enemy is back in the
				// attack zone.
				wandering = true;
				if ( state != 0 ) setState( (byte) 0 );
				break;
		}
	}
	
	public final void onStateChanged( byte prevState, byte state ) {
		super.onStateChanged( prevState, state );
		if ( !autoTurn )
			return;
		switch ( state ) {
			case STATE_KNIFE_STANCE: {
				// Entering the stance from state 2 shows the idle frame and restores gravity 6
				// with a small fall speed; any other entry shows the stance frame. Both loop.
				if ( prevState == 2 ) {
					int frame = getFrame( (byte) 0 );
					sprite.selectFrame( frame );
					velY = 3;
					gravity = 6;
				} else {
					int frame = getFrame( state );
					sprite.selectFrame( frame );
				}
				sprite.getCurrent().looping = true;
				updateAnimation();
				break;
			}
		}
	}
}
