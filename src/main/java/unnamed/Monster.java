/*
 * Boss enemy whose type index sets its health, its behaviour and its starting animation in the
 * shared boss sprite list. Type 7 fires a projectile whenever its animation reaches its last
 * frame. Types 2 and 10 count 50 idle ticks, play an alternate animation once, then return to
 * their base animation. After kill, onDeadTick waits for the death animation to end, then lowers
 * BossStage.phase, leaves a marker and removes the monster.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Monster extends Mob {

	private int type;

	private int idleTicks;

	/**
	 * True while the alternate animation plays; while set, idleTicks does not advance.
	 */
	private boolean waiting = false;

	public boolean enabled = true;

	private SpriteSet sprite2;

	private byte fireDirection;

	private boolean flipped;

	public Monster(int type, boolean flip) {
		sprite = GameResources.getBossList();
		kind = 4;
		this.type = type;
		sprite.selectFrame(type);
		flipped = flip;
		// A flipped monster faces the other way and fires in direction 5 instead of 4.
		if (flipped) {
			sprite.setAllDirection(2);
			fireDirection = 5;
		} else {
			fireDirection = 4;
		}
		if (type == 7) {
			setHealth(200);
			sprite2 = GameResources.getBossList();
			sprite2.setAllAlignment(3);
			sprite2.selectFrame(6);
		} else if (type == 2) {
			setHealth(400);
		} else {
			setHealth(200);
		}
	}

	public final void update() {
		// While BossStage.descending is set, nothing here runs, not even super.update.
		if (BossStage.descending) {
			return;
		}
		if (!isDead()) {
			switch (type) {
			case 7:
				if (sprite.getCurrent().isLastFrameDue()) {
					// The projectile starts 15 pixels right of and 30 pixels below the monster's
					// position.
					Projectile projectile = new Projectile(this, fireDirection, x + 15, y + 30, 2);
					GameManager.stage.addEntity(projectile);
				}
				break;
			case 2:
				if (!waiting) {
					idleTicks++;
				}
				// Raising idleTicks to 51 stops this test from firing again; the counter stays
				// there until the animation ends and resets it to 0.
				if (idleTicks == 50) {
					sprite.selectFrame(3);
					idleTicks++;
					waiting = true;
				}
				if (waiting && sprite.getCurrent().isLastFrameDue()) {
					sprite.selectFrame(type);
					waiting = false;
					idleTicks = 0;
				}
				break;
			case 10:
				// A disabled type-10 monster stops its idle cycle and, through takeDamage, ignores
				// hits.
				if (enabled) {
					if (!waiting) {
						idleTicks++;
					}
					if (idleTicks == 50) {
						sprite.selectFrame(11);
						idleTicks++;
						waiting = true;
					}
					if (waiting && sprite.getCurrent().isLastFrameDue()) {
						sprite.selectFrame(type);
						waiting = false;
						idleTicks = 0;
					}
				}
				break;
			}
		}
		super.update();
	}

	public final void paint(Graphics g) {
		super.paint(g);
	}

	public final void onDeadTick() {
		if (sprite.getCurrent().isLastFrameDue()) {
			BossStage.phase--;
			GameManager.stage.addEffect(new Marker(0, x, y));
			removeFromStage();
		}
	}

	public final void kill() {
		// Restarts the tick count so the death state begins from zero.
		tick = 0;
		setState((byte) 21);
	}

	public final void takeDamage(int dx) {
		if (!enabled) {
			return;
		}
		super.takeDamage(dx);
	}

}
