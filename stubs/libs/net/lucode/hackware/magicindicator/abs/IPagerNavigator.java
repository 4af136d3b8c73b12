// Stand-in for MagicIndicator (IPagerNavigator).
package net.lucode.hackware.magicindicator.abs;

/**
 * The view a MagicIndicator holds; it receives the pager's scroll and selection events.
 */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /**
     * Called once the navigator is added to its MagicIndicator; it builds its views here.
     */
    void onAttachToMagicIndicator();
}
