// Stand-in for MagicIndicator (IPagerIndicator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under the titles of a CommonNavigator.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * Bounds of each title, in the indicator's coordinates, after every layout.
     */
    void onPositionDataProvide(List<Rect> titleBounds);
}
