// Stand-in for the AMap location SDK (AMapLocationClient): the app only declares a field of it.
package com.amap.api.location;

public class AMapLocationClient {
}
