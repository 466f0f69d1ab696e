/*
 * Holds a position plus a boss-list animation set to alignment 20 and animation 13.
 */
package unnamed;

public final class Marker {
   public SpriteSet animator = GameResources.getBossList();
   public int posX;
   public int posY;
   private int tickCounter = 0;

   public Marker(int index, int x, int y) {
      this.animator.setAllAlignment(20);
      this.posX = x;
      this.posY = y;
      this.animator.selectFrame(13);
   }
}
