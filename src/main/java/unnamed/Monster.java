package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Monster extends Mob {

	private int type;

	private int counter2;

	private boolean waiting = false;

	public boolean enabled = true;

	private SpriteSet sprite2;

	private byte mode;

	private boolean alternate;

	public Monster(int type, boolean flip) {
		sprite = GameResources.getBossList();
		kind = 4;
		this.type = type;
		sprite.selectFrame(type);
		alternate = flip;
		if (alternate) {
			sprite.setAllDirection(2);
			mode = 5;
		} else {
			mode = 4;
		}
		if (type == 7) {
			setHealth(200);
			sprite2 = GameResources.getBossList();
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
		if (!isDead()) {
			switch (type) {
			case 7:
				if (sprite.getCurrent().isLastFrameDue()) {
					Projectile projectile = new Projectile(this, mode, x + 15, y + 30, 2);
					GameManager.stage.addEntity(projectile);
				}
				break;
			case 2:
				if (!waiting) {
					counter2++;
				}
				if (counter2 == 50) {
					sprite.selectFrame(3);
					counter2++;
					waiting = true;
				}
				if (waiting && sprite.getCurrent().isLastFrameDue()) {
					sprite.selectFrame(type);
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
						sprite.selectFrame(11);
						counter2++;
						waiting = true;
					}
					if (waiting && sprite.getCurrent().isLastFrameDue()) {
						sprite.selectFrame(type);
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
		if (sprite.getCurrent().isLastFrameDue()) {
			BossStage.phase--;
			GameManager.stage.addEffect(new Marker(0, x, y));
			startAttack();
		}
	}

	public final void reset() {
		tick = 0;
		setState((byte) 21);
	}

	public final void slideX(int dx) {
		if (!enabled) {
			return;
		}
		super.slideX(dx);
	}

}
