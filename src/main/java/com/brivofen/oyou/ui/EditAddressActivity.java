/*
 * Edits an existing address or creates a new one, then returns the saved address to the caller.
 * initViews takes the optional "userAddress" extra, fills the form and wires the save button. Save
 * writes the fields back and sends either an update (sid > 0) or an add request. On success the
 * address goes back under "userAddress" with RESULT_OK. For new addresses only, initData starts a
 * location chain: enable providers, then check permission, then take a last known position and
 * reverse-geocode it into the address field. Request code 1 is shared by the settings round trip
 * and the permission request.
 */
package com.brivofen.oyou.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.brivofen.api.StoreApi;
import com.brivofen.api.StoreApi2;
import com.brivofen.api.bean.mapquest.MapQuestGeoData;
import com.brivofen.api.bean.mapquest.QuestLocation;
import com.brivofen.api.bean.order.ReqUserAddress;
import com.brivofen.api.bean.order.UserAddress;
import com.brivofen.api.bean.rep.SimpleData;
import com.brivofen.core.api.ResData;
import com.brivofen.core.rx.ProgressSubscriber;
import com.brivofen.core.rx.RxSchedulers;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.StringUtils;
import com.brivofen.oyou.R;

import rx.Subscription;

public class EditAddressActivity extends TitleBaseActivity {

    @BindView(R.id.et_company)
    EditText etCompany;
    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.et_city)
    EditText etCity;
    @BindView(R.id.et_province)
    EditText etProvince;
    @BindView(R.id.et_country)
    EditText etCountry;
    @BindView(R.id.et_postcode)
    EditText etPostCode;
    @BindView(R.id.et_memo)
    EditText etMemo;
    @BindView(R.id.et_taxno)
    EditText etTaxNo;
    @BindView(R.id.et_email)
    EditText etEmail;

    /**
     * After initViews this is never null: it holds either the passed-in address or a fresh
     * UserAddress. On save the form values are written into this same object, which is then
     * returned.
     */
    private UserAddress userAddress;

    /**
     * True only when no address was passed in; only then does initData try to prefill from the
     * device location.
     */
    private boolean isNewAddress;

    /**
     * Asked for together under request code 1; onRequestPermissionsResult reads only the first
     * entry, which is the fine permission.
     */
    String[] locationPermissions = {Manifest
            .permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_user_address;
    }

    @Override
    public int getTitleText() {
        return R.string.wd_user_address;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the location settings screen rechecks permission whatever the result
        // code, so the chain continues even if the user left every provider off.
        if (requestCode == 1) {
            checkLocationPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Only grantResults[0], the fine-location result, is checked. If fine is denied but
            // coarse is granted, the user still sees the denial toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkLocationPermission();
            } else {
                showToast2(getString(R.string.permission_denied));
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        Intent intent = getIntent();
        if (intent != null) {
            userAddress = (UserAddress) intent.getSerializableExtra("userAddress");
        }

        // Both a missing intent and a missing extra lead here, and the form is then filled from an
        // empty UserAddress.
        if (userAddress == null) {
            isNewAddress = true;
            userAddress = new UserAddress();
        }

        fillForm(userAddress);
        ((TextView) findViewById(R.id.tv_title)).setText(userAddress.sid > 0 ? R.string.wd_user_address : R.string.add_address);

        TextView tvRight = (TextView) findViewById(R.id.btn_submit);
        tvRight.setText(R.string.save);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String company = etCompany.getText().toString();
                String contact = etContact.getText().toString();
                String phone = etPhone.getText().toString();
                String address = etAddress.getText().toString();

                // Only contact, phone and address are required; the other fields may be empty. For
                // example, contact "A", phone "" and address "X" shows the toast and sends
                // nothing.
                if (!(StringUtils.isEmpty(contact) || StringUtils.isEmpty(phone) ||
                        StringUtils.isEmpty(address))) {

                    String taxNo = etTaxNo.getText().toString();
                    String city = etCity.getText().toString();
                    String province = etProvince.getText().toString();
                    String country = etCountry.getText().toString();
                    String postCode = etPostCode.getText().toString();

                    String memo = etMemo.getText().toString();
                    String email = etEmail.getText().toString();

                    // Written into userAddress on both paths, because that object is what gets
                    // returned on success, even when a separate ReqUserAddress is sent.
                    userAddress.company = company;
                    userAddress.contact = contact;
                    userAddress.phone = phone;
                    userAddress.taxno = taxNo;
                    userAddress.address = address;
                    userAddress.city = city;
                    userAddress.state = province;
                    userAddress.country = country;
                    userAddress.postcode = postCode;
                    userAddress.memo = memo;
                    userAddress.email = email;

                    // sid > 0 marks an address the server already holds, which is updated as a
                    // whole. Otherwise a ReqUserAddress is built that also carries lat/lng. Those
                    // stay 0.0 unless requestLocation stored a position.
                    if (userAddress.sid > 0) {
                        submitAddressUpdate(userAddress);
                    } else {
                        ReqUserAddress reqUserAddress = new ReqUserAddress();
                        reqUserAddress.company = company;
                        reqUserAddress.contact = contact;
                        reqUserAddress.phone = phone;
                        reqUserAddress.taxno = taxNo;
                        reqUserAddress.address = address;
                        reqUserAddress.city = city;
                        reqUserAddress.state = province;
                        reqUserAddress.country = country;
                        reqUserAddress.postcode = postCode;
                        reqUserAddress.memo = memo;
                        reqUserAddress.email = email;
                        reqUserAddress.lat = latitude;
                        reqUserAddress.lng = longitude;

                        submitNewAddress(reqUserAddress);
                    }
                } else {
                    showToast2(getString(R.string.contact_phone_address_cannot_empty));
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (isNewAddress) {
            // If both GPS and network are off, the user is sent to settings; onActivityResult
            // picks the chain back up under code 1.
            if (!isLocationEnabled(activity)) {
                openLocationSettings();
            } else {
                checkLocationPermission();
            }
        }
    }

    /**
     * On success, the server's new id becomes userAddress.sid, so the address handed back now
     * counts as stored (sid > 0).
     */
    private void submitNewAddress(ReqUserAddress reqUserAddress) {
        Subscription subscription = new StoreApi().addAddress(reqUserAddress)
                .compose(RxSchedulers.<ResData<SimpleData>>applySchedulers())
                .subscribe(new ProgressSubscriber<ResData<SimpleData>>(activity, getString(R.string.submitting)) {
                    @Override
                    protected void _onNext(ResData<SimpleData> result, int flag) {
                        handleSaveResult(result, flag);
                    }

                    @Override
                    protected void _onError(String message) {
                        showToast2(message);
                    }

                    protected void handleSaveResult(ResData<SimpleData> result, int flag) {
                        // A null result shows nothing. A non-zero error code shows the server's
                        // message in a dialog and keeps the screen open so the user can retry.
                        if (result == null || result.error.code != 0) {
                            if (result != null) {
                                showMessageDialog(result.error.message);
                            }
                        } else {
                            showToast2(getString(R.string.success));

                            Intent data = new Intent();
                            userAddress.sid = result.data.id;
                            data.putExtra("userAddress", userAddress);
                            setResult(RESULT_OK, data);
                            terminate(null);
                        }
                    }
                });
        rxManager.add(subscription);
    }

    private void fillForm(UserAddress address) {
        etCompany.setText(address.company);
        etContact.setText(address.contact);
        etPhone.setText(address.phone);
        etAddress.setText(address.address);
        etCity.setText(address.city);
        etProvince.setText(address.state);
        etCountry.setText(address.country);
        etPostCode.setText(address.postcode);
        etMemo.setText(address.memo);
        etTaxNo.setText(address.taxno);
        etEmail.setText(address.email);
    }

    /**
     * On success this returns the same address object it was given, already holding the edited
     * fields.
     */
    private void submitAddressUpdate(UserAddress address) {
        Subscription subscription = new StoreApi().updateAddress(address)
                .compose(RxSchedulers.<ResData<SimpleData>>applySchedulers())
                .subscribe(new ProgressSubscriber<ResData<SimpleData>>(activity, getString(R.string.submitting)) {
                    @Override
                    protected void _onNext(ResData<SimpleData> result, int flag) {
                        handleSaveResult(result, flag);
                    }

                    @Override
                    protected void _onError(String message) {
                        showToast2(message);
                    }

                    protected void handleSaveResult(ResData<SimpleData> result, int flag) {
                        if (result == null || result.error.code != 0) {
                            if (result != null) {
                                showMessageDialog(result.error.message);
                            }
                        } else {
                            showToast2(getString(R.string.success));

                            Intent data = new Intent();
                            data.putExtra("userAddress", address);
                            setResult(RESULT_OK, data);
                            terminate(null);
                        }
                    }
                });
        rxManager.add(subscription);
    }

    /**
     * latlng is "latitude,longitude" as built in requestLocation, e.g. "12.5,-3.25".
     */
    private void reverseGeocode(String latlng) {
        Subscription subscription = new StoreApi2("www.mapquestapi.com").geocodeAddress(latlng)
                .compose(RxSchedulers.<MapQuestGeoData>applySchedulers())
                .subscribe(new ProgressSubscriber<MapQuestGeoData>(activity) {
                    @Override
                    protected void _onNext(MapQuestGeoData result, int flag) {
                        handleGeoResult(result, flag);
                    }

                    // Geocoding errors are ignored, so the address field keeps whatever it already
                    // held.
                    @Override
                    protected void _onError(String message) {

                    }

                    protected void handleGeoResult(MapQuestGeoData data, int flag) {
                        // Needs status code 0 and at least one result; otherwise the form is left
                        // untouched.
                        if (data.info.statuscode == 0 && data.results != null && data.results.size() > 0) {
                            MapQuestGeoData.Results results = data.results.get(0);
                            // Pieces are appended in a fixed order, skipping empty ones. For
                            // example, adminArea3 "S", adminArea4 "C", adminArea5 "T" and street
                            // "1 Main" give " SC T 1 Main": adminArea3 gets a leading space and
                            // adminArea4 is joined without one.
                            String address = "";
                            if (!ListUtils.isEmpty(results.locations)) {
                                QuestLocation location = results.locations.get(0);
                                if (!StringUtils.isEmpty(location.adminArea3)) {
                                    address += " " + location.adminArea3;
                                }
                                if (!StringUtils.isEmpty(location.adminArea4)) {
                                    address += location.adminArea4;
                                }
                                if (!StringUtils.isEmpty(location.adminArea5)) {
                                    address += " " + location.adminArea5;
                                }
                                if (!StringUtils.isEmpty(location.street)) {
                                    address += " " + location.street;
                                }
                                if (!StringUtils.isEmpty(location.adminArea6)) {
                                    address += " " + location.adminArea6;
                                }
                            }
                            // Replaces any text the user already typed, and writes an empty string
                            // when the result has no locations.
                            etAddress.setText(address);
                        }
                    }
                });
        rxManager.add(subscription);
    }

    /**
     * Both stay 0.0 until requestLocation stores a position; a new address is then sent with those
     * zeros.
     */
    private double latitude;
    private double longitude;

    /**
     * Assigned only on the fallback path that requests network updates; onDestroy unregisters it
     * when it is set.
     */
    private LocationListener locationListener;

    @Override
    protected void onDestroy() {
        if (locationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    private void checkLocationPermission() {
        // Permission is requested only when neither fine nor coarse is granted; either one alone
        // is enough to go on to requestLocation.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, locationPermissions, 1);
        } else {
            requestLocation();
        }
    }

    private void openLocationSettings() {
        // The result comes back through onActivityResult with request code 1.
        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
    }

    @SuppressLint("MissingPermission")
    private void requestLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);// set accuracy of the positioning
        criteria.setAltitudeRequired(false);// don't need altitude
        criteria.setBearingRequired(false);// don't need orientation
        criteria.setCostAllowed(false);// no cost allowed
        criteria.setPowerRequirement(Criteria.POWER_LOW);// Low power requirements

        // With enabledOnly true this returns null when no enabled provider meets the criteria; in
        // that case the network fallback is used.
        String bestProvider = locationManager.getBestProvider(criteria, true);// choose the best enabled provider
        Location location = bestProvider == null ? null : locationManager.getLastKnownLocation(bestProvider);

        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            Log.e("LAT.LON", latitude + "," + longitude);
            reverseGeocode(latitude + "," + longitude);
        } else {
            try {
                // Registers for network updates every 1000 ms with no minimum distance. The
                // listener's callbacks do not touch latitude, longitude or the form; the lookup
                // right after instead reads the network provider's last known location.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (location != null) {
                            Log.e("Map", "Location changed : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude());
                        }
                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {

                    }

                    @Override
                    public void onProviderEnabled(String s) {

                    }

                    @Override
                    public void onProviderDisabled(String s) {

                    }
                });
                // A non-null network location fills latitude and longitude and triggers reverse
                // geocoding, just like the first path.
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    if (location != null) {
                        double latitude2 = location.getLatitude();
                        double longitude2 = location.getLongitude();
                        Log.e("LAT.LON", latitude2 + "," + longitude2);
                        latitude = latitude2;
                        longitude = longitude2;
                        reverseGeocode(latitude + "," + longitude);
                    }
                }
            } catch (Exception ex) {
                // no location available; the address is entered by hand
            }
        }
    }

    /**
     * Returns true when GPS or network is enabled; !(!gps && !network) is the same as gps ||
     * network.
     */
    public boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return !(!gps_enabled && !network_enabled);
    }
}
