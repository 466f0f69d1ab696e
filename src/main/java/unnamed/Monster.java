package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Monster extends Enemy {

	private int type;

	private int counter2;

	private boolean waiting = false;

	public boolean enabled = true;

	private SpriteSet sprite2;

	private byte mode;

	private boolean alternate;

	public Monster(int type, boolean flip) {
		anim = Assets.getBossList();
		kind = 4;
		this.type = type;
		anim.selectFrame(type);
		alternate = flip;
		if (alternate) {
			anim.setAllDirection(2);
			mode = 5;
		} else {
			mode = 4;
		}
		if (type == 7) {
			setHealth(200);
			sprite2 = Assets.getBossList();
			sprite2.setAllState(3);
			sprite2.selectFrame(6);
		} else if (type == 2) {
			setHealth(400);
		} else {
			setHealth(200);
		}
	}

	public final void update() {
		if (BossStage.active2) {
			return;
		}
		if (!isInactive()) {
			switch (type) {
			case 7:
				if (anim.getCurrent().isLastFrameDue()) {
					Projectile projectile = new Projectile(this, mode, posX + 15, posY + 30, 2);
					GameEngine.stage.addEntity(projectile);
				}
				break;
			case 2:
				if (!waiting) {
					counter2++;
				}
				if (counter2 == 50) {
					anim.selectFrame(3);
					counter2++;
					waiting = true;
				}
				if (waiting && anim.getCurrent().isLastFrameDue()) {
					anim.selectFrame(type);
					waiting = false;
					counter2 = 0;
				}
				break;
			case 10:
				if (enabled) {
					if (!waiting) {
						counter2++;
					}
					if (counter2 == 50) {
						anim.selectFrame(11);
						counter2++;
						waiting = true;
					}
					if (waiting && anim.getCurrent().isLastFrameDue()) {
						anim.selectFrame(type);
						waiting = false;
						counter2 = 0;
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

	public final void jump() {
		if (anim.getCurrent().isLastFrameDue()) {
			BossStage.phase--;
			GameEngine.stage.addEffect(new Marker(0, posX, posY));
			startAttack();
		}
	}

	public final void reset() {
		stateTimer = 0;
		changeAction((byte) 21);
	}

	public final void slideX(int dx) {
		if (!enabled) {
			return;
		}
		super.slideX(dx);
	}

}
