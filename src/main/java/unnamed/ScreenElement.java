package unnamed;

/* 所有界面的基类 */
public abstract class ScreenElement {
}
