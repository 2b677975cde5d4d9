/*
 * Handles the geocoder's answer for the pickup point by writing the first address into the shared
 * fields of a HomeFragment and updating that fragment's views. A non-empty result becomes a
 * one-line string, split at its first comma into the main and sub lines, and stored as
 * mCurrentLocation with its coordinates. isLocInUk then chooses between the out-of-area pin and
 * the normal flow, which re-posts m_runnable and sets the favourite star. A null or empty list
 * shows a connection message and sets mCurrentLocation to null.
 */
package base.newui;

import android.location.Address;
import android.view.View;

import base.adapters.ViaListViewAdapter;
import base.miscutilities.AddressModel;

import com.eurosofttech.kingscars.R;
import com.support.google.GeocoderHelperClass;

import java.util.List;

class HomeFragmentPickupCallback implements GeocoderHelperClass.SetResult {

    /**
     * Every value this callback reads or changes lives on this fragment, so the fragment's views
     * must exist before a result arrives.
     */
    final HomeFragment homeFragment;

    HomeFragmentPickupCallback(HomeFragment fragment) {
        this.homeFragment = fragment;
    }

    @Override
    public void onGetResult(List<Address> address) {
        if (address != null && address.size() > 0) {

            // Only the first address is used; any further matches in the list are ignored.
            String pickup = ViaListViewAdapter.getAddressAsString(address.get(0));
            homeFragment.pickup = pickup;

            if (homeFragment.pickup != null && !homeFragment.pickup.isEmpty()) {

                if (pickup != null && !pickup.equals("null") && !pickup.equals("")) {

                    // These copy latpick and longpick as they were before this result, because
                    // both are overwritten further down with the geocoded coordinates.
                    homeFragment.driverlat = String.valueOf(homeFragment.latpick);
                    homeFragment.driverlng = String.valueOf(homeFragment.longpick);
                    homeFragment.latdriver = String.valueOf(homeFragment.latpick);
                    homeFragment.longdriver = String.valueOf(homeFragment.longpick);

                    if (homeFragment.mFromText.getVisibility() == View.GONE) {
                        homeFragment.mFromText.setVisibility(View.VISIBLE);
                    }
                    // First part of the address goes to the main line, the rest to the sub line
                    if (pickup.contains(",")) {
                        // The limit of 2 splits only at the first comma: "10 High St, Town, AB1
                        // 2CD" gives "10 High St" and " Town, AB1 2CD", with the leading space
                        // kept.
                        String[] addressParts = pickup.split(",", 2);
                        homeFragment.mFromText.setText(addressParts[0]);
                        if (!(addressParts.length > 1) || addressParts[1] == null || addressParts[1].equals("")) {
                            homeFragment.mFromSubText.setVisibility(View.GONE);
                        } else {
                            homeFragment.mFromSubText.setText(addressParts[1]);
                            if (homeFragment.mFromSubText.getVisibility() == View.GONE) {
                                homeFragment.mFromSubText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        homeFragment.mFromText.setText(pickup);
                        homeFragment.mFromSubText.setVisibility(View.GONE);
                    }
                    homeFragment.mCurrentLocation = new AddressModel(address.get(0), "Address");
                    homeFragment.latpick = homeFragment.mCurrentLocation.address.getLatitude();
                    homeFragment.longpick = homeFragment.mCurrentLocation.address.getLongitude();

                    // Outside the accepted area the quote button and centre pin are hidden and the
                    // no-area pin is shown instead, and m_runnable is not re-posted.
                    boolean availableLocation = homeFragment.isLocInUk(pickup);
                    if (!availableLocation) {
                        homeFragment.imgGetQuote.setVisibility(View.GONE);
                        homeFragment.pickdone.setVisibility(View.VISIBLE);
                        homeFragment.nopin.setVisibility(View.GONE);
                        homeFragment.noareapin.setVisibility(View.VISIBLE);
                        homeFragment.marker_center_pin.setVisibility(View.GONE);
                        homeFragment.mCurrentAddressType = HomeFragment.AddressLocationType.Pickup;
                    } else {
                        homeFragment.imgGetQuote.setVisibility(View.GONE);
                        homeFragment.pickdone.setVisibility(View.VISIBLE);
                        homeFragment.mCurrentAddressType = HomeFragment.AddressLocationType.Pickup;
                        if (homeFragment.handle != null) {
                            // Removing before posting keeps at most one pending run of m_runnable
                            // on this handler.
                            homeFragment.handle.removeCallbacks(homeFragment.m_runnable);
                            homeFragment.handle.post(homeFragment.m_runnable);
                        }

                        // Without a context or resources the favourite icon cannot be loaded, so
                        // the method stops here with the pickup already shown.
                        if (homeFragment.mContext == null || homeFragment.mContext.getResources() == null) {
                            return;
                        }

                        if (homeFragment.favlist.size() > 0) {
                            // Matching is by exact equality with the full pickup text, and
                            // alreadInFav is static, so it is shared by every HomeFragment.
                            if (homeFragment.favlist.contains(pickup)) {
                                homeFragment.fav_icon.setImageDrawable(homeFragment.getResources().getDrawable(R.drawable.bc_favstar));
                                HomeFragment.alreadInFav = true;
                            } else {
                                HomeFragment.alreadInFav = false;
                                homeFragment.fav_icon.setImageDrawable(homeFragment.getResources().getDrawable(R.drawable.bc_star));
                            }
                        } else {
                            HomeFragment.alreadInFav = false;
                            homeFragment.fav_icon.setImageDrawable(homeFragment.getResources().getDrawable(R.drawable.bc_star));
                        }

                    }
                } else {
                    // Reached when the address converts to an empty string or the literal text
                    // "null"; mCurrentLocation keeps its previous value here.
                    homeFragment.mFromText.setVisibility(View.GONE);
                    homeFragment.mFromSubText.setText("Unable to find address. Please try again");
                    if (homeFragment.mFromSubText.getVisibility() == View.GONE) {
                        homeFragment.mFromSubText.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // A null or empty geocoder list lands here; nopin is shown rather than noareapin.
            homeFragment.mFromText.setVisibility(View.GONE);
            homeFragment.mFromSubText.setText("Cannot find address. Please check internet connection.");
            homeFragment.imgGetQuote.setVisibility(View.GONE);
            homeFragment.pickdone.setVisibility(View.VISIBLE);
            homeFragment.nopin.setVisibility(View.VISIBLE);
            homeFragment.noareapin.setVisibility(View.GONE);
            homeFragment.marker_center_pin.setVisibility(View.GONE);
            homeFragment.mCurrentAddressType = HomeFragment.AddressLocationType.Pickup;
            homeFragment.mCurrentLocation = null;

        }
    }

}
