/*
 * Base movable sprite whose state byte drives update. update first applies velocity, then handles
 * the state. Ground states snap to a floor or start falling; 54 rises under gravity until velY
 * reaches 0 or the head is blocked; 55 falls until supported; 56 turns a jump request into a real
 * jump. The collision hooks here return false or null and do nothing, so subclasses supply
 * collision. setState and setDirection call their hooks only on an actual change.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Sprite2 {

	public int x, y;
	public byte state = 0;
	public int speed = 8;
	public int velX, velY;
	public int gravity = 4;
	public int jumpSpeed = 18;
	protected byte subState;
	/**
	 * 0 faces left and 1 faces right, as set by moveLeft and moveRight.
	 */
	public byte direction = 1;
	public GameObject linkedObject;
	protected byte flag;
	public boolean active;

	public int kind;
	public int health;
	public int tick;

	public Sprite2() {
		active = true;
		flag = 0;
	}

	public final void setPosition(int posX, int posY) {
		x = posX;
		y = posY;
	}

	public void update() {
		// Velocity is applied before the state handling, so a ground snap corrects y after the
		// move.
		translate(velX, velY);

		switch (state) {
			case 0:
			case 16:
				followGround();
				break;

			case 2:
			case 5:
			case 57:
				followGround();
				break;

			case 19:
				followGround();
				break;

			case 56:
				// subState picks a left, right or straight jump. Each calls setState(54), so state
				// 56 lasts one frame. The early return avoids the second tick increment below.
				switch (subState) {
					case 0:
						jumpLeft();
						break;

					case 1:
						jumpRight();
						break;

					case 2:
						jump();
						break;
				}
				tick = (tick + 1) % 1000;
				return;

			case 54:
				if (isHeadBlocked()) {
					startFalling();
					return;
				}
				// With the defaults (jumpSpeed 18, gravity 4), velY goes -18, -14, -10, -6, -2, 2.
				// That rises 50 px over five frames before falling starts.
				velY = velY + gravity;
				if (velY >= 0) {
					startFalling();
				}
				break;

			case 55:
				if (isSupported()) {
					onFallEnd();
					return;
				}
				// Fall speed grows by gravity every frame with no cap until isSupported holds.
				velY = velY + gravity;
				break;
		}
		tick = (tick + 1) % 1000;
	}

	public void followGround() {
		// Skipped when inactive, and for kind 4 unless it is dead.
		if (!active || kind == 4 && !isDead()) {
			return;
		}
		GameObject floor = getFloor();
		if (floor != null) {
			y = floor.getTop();
			return;
		}
		if (isSupported()) {
			return;
		}
		// Only with no floor and no support does the sprite start to fall.
		startFalling();
	}

	public void paint(Graphics g) {
	}

	public void translate(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public final void stopMoving() {
		velX = 0;
		velY = 0;
		setState((byte) 0);
	}

	public final void setStanding(boolean onGround) {
		velX = 0;
		velY = 0;
		// onGround selects state 6; otherwise state 0.
		setState(onGround ? (byte) 6 : (byte) 0);
	}

	public final void moveLeft() {
		velX = -speed;
		setState((byte) 2);
		setDirection((byte) 0);
	}

	public final void moveRight() {
		velX = speed;
		setState((byte) 2);
		setDirection((byte) 1);
	}

	private void jump() {
		velY = -jumpSpeed;
		setState((byte) 54);
	}

	public final void jumpLeft() {
		jump();
		fallLeft();
	}

	public final void jumpRight() {
		jump();
		fallRight();
	}

	public final void fallLeft() {
		// Air speed is getReach, which is speed+3 (11 by default).
		velX = -getReach();
		setDirection((byte) 0);
	}

	public final void fallRight() {
		velX = getReach();
		setDirection((byte) 1);
	}

	public final void startFalling() {
		velY = 0;
		setState((byte) 55);
	}

	public final boolean isOnGround() {
		// Unlike isAirborne, this does not count state 9 as off the ground.
		return state != 56 && state != 54 && state != 55;
	}

	public int getReach() {
		return speed + 3;
	}

	public final void resetVertical() {
		velY = 0;
		stopMoving();
	}

	public final void startJump(byte param) {
		subState = param;
		setState((byte) 56);
	}

	public final void setState(byte newState) {
		byte oldState = state;
		state = newState;
		if (oldState != state) {
			onStateChanged(oldState, newState);
		}
	}

	public void onStateChanged(byte oldState, byte newState) {
		tick = 0;
	}

	public final void setDirection(byte dir) {
		byte oldDir = direction;
		direction = dir;
		if (oldDir != dir) {
			onDirectionChanged(oldDir, dir);
		}
	}

	public void onDirectionChanged(byte oldDir, byte newDir) {
	}

	public boolean isHeadBlocked() {
		return false;
	}

	public boolean isSupported() {
		return false;
	}

	/**
	 * Default landing clears velocity and returns to state 0.
	 */
	public void onFallEnd() {
		resetVertical();
	}

	public GameObject getFloor() {
		return null;
	}

	public void onIdle() {
	}

	public final void setFlag(byte newFlag) {
		flag = newFlag;
	}

	public boolean isAttackEnding() {
		return false;
	}

	public final boolean isAirborne() {
		return state == 54 || state == 55 || state == 56 || state == 9;
	}

	public final boolean isGrounded() {
		return !isAirborne();
	}

	public final boolean isMoving() {
		return velX != 0;
	}

	public boolean isDead() {
		return state == 21;
	}

	public int getBoundsWidth() {
		return 0;
	}

	public int getBoundsHeight() {
		return 0;
	}

	public void onBlocked() {
	}
}
