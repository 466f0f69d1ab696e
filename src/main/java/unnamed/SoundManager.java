/*
 * Static holder for one music SoundPlayer and an optional cache of preloaded effect players, with
 * separate music and effect volumes. createPlayer builds every player from a numeric resource id
 * and prepares it at the volume for its kind. getPlayer always builds a fresh player for music
 * (type 0); for effects (type 1) it reuses or fills the cache that loadEffects sets up. playTrack
 * starts a looping track only when music is on and the track differs from currentTrack. stopMusic
 * releases the player and resets currentTrack, so the same track can start again.
 */
package unnamed;

public final class SoundManager
{
  private static SoundPlayer musicPlayer;
  /**
   * Music volume. A value of 0 makes playIntro and playTrack return at once.
   */
  private static int volume = 100;
  
  private static SoundPlayer effectPlayer;
  
  private static int effectVolume = 100;
  
  /**
   * Resource ids of the preloaded effects; index i here matches effects[i].
   */
  private static int[] effectIds = null;
  
  private static SoundPlayer[] effects;
  
  /**
   * -1 means no track is recorded as playing.
   */
  private static int currentTrack = -1;
  


  public static void stopAll()
  {
    stopMusic();
    stopEffect();
  }
  
  /**
   * Plays resource 6 once as music. It neither loops nor records currentTrack, so a later
   * playTrack call always starts its track.
   */
  public static void playIntro(int track)
  {
    if (volume == 0) {
      return;
    }
    stopMusic();
    try
    {
      musicPlayer = getPlayer(6, 0);
      if (musicPlayer != null) {
        musicPlayer.play();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * An effect id found in effectIds gets its cached player, created on first use and set to the
   * effect volume. Any other effect id gets a new, uncached player. A type other than 0 or 1
   * returns null.
   */
  private static SoundPlayer getPlayer(int index, int type) {
    SoundPlayer player = null;
    if (type == 0)
    {
      player = createPlayer(index, type);
    }
    else if (type == 1)
    {
      boolean isPreloaded = false;
      if ((effectIds != null) && (effectIds.length > 0)) {
        for (int i = 0; i < effectIds.length; i++) {
          if (effectIds[i] == index)
          {
            isPreloaded = true;
            break;
          }
        }
      }
      if (isPreloaded)
      {
        int effectIndex = -1;
        for (int i = 0; i < effectIds.length; i++) {
          if (effectIds[i] == index)
          {
            effectIndex = i;
            break;
          }
        }
        if (effectIndex == -1) {
          return null;
        }
        if (effects[effectIndex] == null) {
          effects[effectIndex] = createPlayer(index, type);
        }
        player = effects[effectIndex];
        player.setVolume(type == 0 ? volume : effectVolume);
      }
      else {
        player = createPlayer(index, type);
      }
    }
    return player;
  }
  
  /**
   * The resource name is the decimal id, so 3 becomes "3". A false result from prepare, or any
   * exception, returns null, so callers check for null.
   */
  private static SoundPlayer createPlayer(int index, int type) {
    SoundPlayer player = null;
    try
    {
      player = new SoundPlayer(Integer.toString(index));
      if (!player.prepare(type == 0 ? volume : effectVolume)) {
        return null;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
    return player;
  }
  
  public static void playTrack(int track)
  {
    if (volume == 0) {
      return;
    }
    // Only tracks 0 to 9 are accepted, and asking for the track already playing does nothing.
    if ((track < 0) || (track > 9)) {
      return;
    }
    if (currentTrack == track) {
      return;
    }
    stopMusic();
    try
    {
      musicPlayer = getPlayer(track, 0);
      if (musicPlayer != null)
      {
        // A loop count of 10000 keeps the track repeating. currentTrack is set only after start
        // returns without throwing.
        musicPlayer.player.setLoopCount(10000);
        musicPlayer.player.start();
        currentTrack = track;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Negative music values are clamped to 0. Going from a nonzero volume to 0 stops the music; with
   * no music player, the value is only stored for later players. The effect volume is stored as
   * given. A value of 0 or less calls stopEffect; otherwise every cached effect player gets the
   * new volume.
   */
  public static void setVolume(int value, int effect)
  {
    if (value < 0) {
      value = 0;
    }
    if (musicPlayer == null) {
      volume = value;
    }
    else if ((volume != 0) && (value == 0))
    {
      volume = value;
      stopMusic();
    }
    else
    {
      volume = value;
      musicPlayer.setVolume(volume);
    }
    effectVolume = effect;
    if (effect <= 0)
    {
      stopEffect();
    }
    else if (effects != null) {
      for (int i = 0; i < effects.length; i++) {
        if (effects[i] != null) effects[i].setVolume(effectVolume);
      }
    }
  }
  
  /**
   * Stops, deallocates and closes the underlying player in that order, then drops the references.
   * currentTrack is reset even when nothing was playing.
   */
  private static void stopMusic() {
    if (musicPlayer != null)
    {
      try
      {
        SoundPlayer player = musicPlayer;
        try
        {
          player.data = null;
          if (player.player != null)
          {
            player.player.stop();
            player.player.deallocate();
            player.player.close();
            player.player = null;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      catch (Exception localException1) {}
      musicPlayer = null;
    }
    currentTrack = -1;
  }
  
  /**
   * Replaces the cache with one prepared player per id and keeps the ids array by reference. Null
   * or empty input leaves the old cache in place. If building one player throws, the loop stops;
   * the later slots stay null until getPlayer fills them on first use.
   */
  public static void loadEffects(int[] ids)
  {
    if ((ids == null) || (ids.length <= 0)) {
      return;
    }
    effectIds = ids;
    effects = new SoundPlayer[effectIds.length];
    System.out.println("生成短音");
    try
    {
      for (int i = 0; i < effects.length; i++)
      {
        effects[i] = new SoundPlayer(Integer.toString(effectIds[i]));
        effects[i].prepare(effectVolume);
      }
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  

  private static void stopEffect()
  {
    if (effectVolume == 0) {
      return;
    }
    if (effectPlayer != null)
    {
      try
      {
        if (effectPlayer.player != null) {
          effectPlayer.player.stop();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      effectPlayer = null;
    }
  }
}
