/*
 * Builds and manages the main menu tile grid inside a view that is handed in rather than inflated
 * here. bindToView must run first, because every other method reads the root, tile container,
 * overlay or footer flipper it stores. createTileView and createEmptyTile both inflate tiles into
 * the row held in currentRow, and both advance tileCount, which decides when a new row starts.
 * addEmptyTiles pads the last row after the real tiles are added. setEnabled shows or hides an
 * overlay, and license changes start or stop the footer flipper.
 */
package com.quanorix.ems2.gui.mainmenu.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.quanorix.ems2.R;

import unnamed.AppResources;
import unnamed.DeviceController;
import unnamed.LicensedFragment;
import unnamed.LicenseManager.LicenseType;
import unnamed.ProductInfoProvider;
import unnamed.RtlUtils;
import unnamed.ScrollRunnable;

public class MainMenuFragment extends LicensedFragment {

    private View rootView = null;
    private ViewGroup tilesContainer;
    private View overlayView;
    /**
     * Counts real and empty tiles alike, so row breaks and the odd check both include padding
     * tiles.
     */
    private int tileCount = 0;

    /**
     * A value of zero or less puts every tile into a single row instead of wrapping.
     */
    int columnCount = AppResources.getInteger2(R.integer.main_menu_columns);
    private ViewGroup currentRow;
    boolean enabled = true;
    /**
     * Set at bind time; when the container already has children, new rows are inserted by index so
     * that its first existing child stays ahead of them.
     */
    private boolean hasTiles;

    private ViewFlipper footerFlipper;

    public void bindToView(View rootView) {
        this.rootView = rootView;
        tilesContainer = (ViewGroup) rootView.findViewById(R.id.main_menu_tiles);
        hasTiles = tilesContainer.getChildCount() !=0;
        overlayView = rootView.findViewById(R.id.menu_overlay);
        footerFlipper = (ViewFlipper) rootView.findViewById(R.id.footer_flipper);
        View upgradeButton = rootView.findViewById(R.id.premium_upgrade_button);
        if (upgradeButton != null) {
            // The upgrade button is optional in the layout, and clicks on it go to this fragment's
            // own click handling.
            upgradeButton.setOnClickListener(this);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    public boolean containsStatusTile() {
        return getView().findViewById(R.id.status_background) != null;
    }

    /**
     * Creates a new tile, starting a new row when needed
     * @return created tile
     */
    public View createTileView(int tileId) {

        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        if(columnCount > 0) {
            // A new row starts whenever tileCount is a multiple of columnCount; with 3 columns,
            // that happens for tiles 0, 3 and 6.
            final boolean needNewRow = (tileCount % columnCount) == 0;
            if(needNewRow) {
                currentRow = (LinearLayout) inflater.inflate(R.layout.main_menu_row, tilesContainer, false);
                if(hasTiles) {
                    // Row n (tileCount / columnCount) goes to index n + 1; for example, the second
                    // row, at tileCount 3 with 3 columns, lands at index 2.
                    tilesContainer.addView(currentRow, (tileCount / columnCount) + 1);
                } else {
                    tilesContainer.addView(currentRow);
                }
            }
        }
        else {
            // With no column limit, a single row is created lazily for the first tile and reused
            // for every later one.
            if(currentRow == null) {
                currentRow = (LinearLayout) inflater.inflate(R.layout.main_menu_row, tilesContainer, false);
                if(hasTiles) {
                    tilesContainer.addView(currentRow, 1);
                } else {
                    tilesContainer.addView(currentRow);
                }
            }
        }

        View tile = inflater.inflate(R.layout.tile, currentRow, false);

        // In right-to-left layouts each tile is prepended, so the first tile created ends up on
        // the visual right.
        if(RtlUtils.isRtl()) {
            currentRow.addView(tile, 0);
        } else {
            currentRow.addView(tile);
        }

        // The counter is bumped only after the tile is placed, so the next call's modulo sees this
        // tile.
        tileCount++;
        tile.setId(tileId);
        return tile;
    }

    public void addEmptyTiles() {
        // Computes the slots left in the last row; with 3 columns, 7 tiles gives (3 - 1) % 3 = 2
        // empties, and 6 tiles gives (3 - 0) % 3 = 0, so a full row gets no extra padding.
        int emptyCount = columnCount > 0 ? (columnCount - tileCount % columnCount) % columnCount : 0;
        for (int i =0; i< emptyCount; i++) {
            createEmptyTile();
        }

        // The delayed scroll is posted only when scrolling is not suppressed, the layout is
        // right-to-left and the container itself is a horizontal scroll view; it runs 100 ms
        // later.
        if (!DeviceController.isScrollSuppressed()) {
            if (RtlUtils.isRtl() && tilesContainer instanceof HorizontalScrollView) {
                final HorizontalScrollView scrollView = (HorizontalScrollView) tilesContainer;
                scrollView.postDelayed(new ScrollRunnable(this, scrollView), 100);
            }
        }
    }

    public boolean isTilesCountOdd() {
        // Because empty tiles are counted, this reflects the padded total once addEmptyTiles has
        // run.
        return tileCount % 2 != 0;
    }

    private void createEmptyTile() {

        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        // Expects currentRow to exist already, so it relies on createTileView having run at least
        // once. Empty tiles get no id.
        View tile = inflater.inflate(R.layout.tile_empty, currentRow, false);

        if(RtlUtils.isRtl()) {
            currentRow.addView(tile, 0);
        } else {
            currentRow.addView(tile);
        }

        tileCount++;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // INVISIBLE, rather than GONE, keeps the overlay's layout space while the menu is enabled.
        overlayView.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void removeAllTiles() {
        tilesContainer.removeAllViews();
    }

    @Override
    public void onLicenseTypeChanged(LicenseType licenseTypeNow,
                                     boolean isInGracePeriod) {
        super.onLicenseTypeChanged(licenseTypeNow, isInGracePeriod);
        if (footerFlipper != null) {
            // The footer flips for free licenses, or during a grace period when the product info
            // asks for the promo; otherwise, a running flipper is stopped and reset to its first
            // child.
            if(licenseTypeNow == LicenseType.FREE ||
                    (isInGracePeriod && ProductInfoProvider.getProductInfo().showPromoInGrace)) {
                footerFlipper.startFlipping();
            } else {
                if (footerFlipper.isFlipping()) {
                    footerFlipper.stopFlipping();
                    footerFlipper.setDisplayedChild(0);
                }
            }
        }
    }
}
