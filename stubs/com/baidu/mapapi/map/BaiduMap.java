/*
 * Stand-in for the Baidu map SDK (a renderer, which can't be had): the map's state. It keeps the
 * overlays, the info window, the map status, the layers' settings and the listeners it is given.
 * A change of map status is reported to the status listener on the main thread, as the SDK does
 * after its animation. Nothing is drawn and no gesture is made, so the click listeners are only
 * kept.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mMapView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private InfoWindow mInfoWindow;
	// The SDK's start: Beijing at zoom 12.
	private LatLng mTarget = new LatLng(39.915, 116.404);
	private float mZoom = 12f;
	private int mMapType = MAP_TYPE_NORMAL;
	private boolean mTrafficEnabled;
	private boolean mMyLocationEnabled;
	private MyLocationConfiguration mMyLocationConfiguration;
	private MyLocationData mMyLocationData;
	private OnMapClickListener mMapClickListener;
	private OnMapStatusChangeListener mMapStatusChangeListener;
	private OnMarkerClickListener mMarkerClickListener;
	boolean mDestroyed;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlay.mMap = this;
		mOverlays.add(overlay);
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		mOverlays.clear();
		mInfoWindow = null;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		mInfoWindow = null;
	}

	/** The current status; its bound is the area the view shows at this zoom. */
	public MapStatus getMapStatus() {
		// Baidu's zoom level z shows 2^(18-z) Mercator metres per pixel.
		double unitsPerPixel = Math.pow(2, 18 - mZoom);
		int width = mMapView.getWidth();
		int height = mMapView.getHeight();
		if (width == 0 || height == 0) {
			DisplayMetrics dm = mMapView.getResources().getDisplayMetrics();
			width = dm.widthPixels;
			height = dm.heightPixels;
		}
		double dLng = width / 2.0 * unitsPerPixel / 111320;
		double dLat = height / 2.0 * unitsPerPixel * Math.cos(Math.toRadians(mTarget.latitude)) / 111320;
		LatLngBounds bound = new LatLngBounds(
				new LatLng(mTarget.latitude + dLat, mTarget.longitude + dLng),
				new LatLng(mTarget.latitude - dLat, mTarget.longitude - dLng));
		return new MapStatus(mTarget, mZoom, bound);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMapStatus(MapStatusUpdate update) {
		final MapStatus from = getMapStatus();
		if (update.target != null) {
			mTarget = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			mZoom = update.zoom;
		}
		final MapStatus to = getMapStatus();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener listener = mMapStatusChangeListener;
				if (mDestroyed || listener == null) {
					return;
				}
				listener.onMapStatusChangeStart(from);
				listener.onMapStatusChange(to);
				listener.onMapStatusChangeFinish(to);
			}
		});
	}

	public void setMapType(int mapType) {
		mMapType = mapType;
	}

	public void setTrafficEnabled(boolean enabled) {
		mTrafficEnabled = enabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		mMyLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mMapStatusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}
}
