// Stand-in for MagicIndicator (IPagerTitleView).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A title of a CommonNavigator. onSelected/onDeselected follow the selected page; onEnter and
 * onLeave follow a swipe: enterPercent goes 0 to 1 as the title's page comes in, leavePercent 0
 * to 1 as it goes out.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
