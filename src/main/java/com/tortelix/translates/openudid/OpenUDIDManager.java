/*
 * Works out one identifier for the device and keeps it in a static field that getOpenUdid returns.
 * initialize first looks for a saved value in a hidden file on external storage and then in
 * private preferences. If there is none, it lists the services that answer this package's
 * ".openudid.GETUDID" action and binds them one at a time. Each onServiceConnected sends a random
 * int, keeps the reply string only if that int comes back, counts it, then unbinds and binds the
 * next service. When the list is empty, the most reported value wins or a new one is generated,
 * and the result is saved and marked initialized.
 */
package com.tortelix.translates.openudid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.tortelix.translates.application.MyApplication;
import com.tortelix.translates.util.CryptoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 *  Gets the OpenUDID, asking other OpenUDID services when none is saved yet
 */
public class OpenUDIDManager implements ServiceConnection {

	/**
	 * The leading dot makes this a hidden file name in the external storage root; the rest is
	 * whatever CryptoUtils.decode returns.
	 */
	public static final String udidFileName = "."+CryptoUtils.decode("c2_pcall_openudid");
    /**
     * Shared by the static entry points and the instance callbacks; null means no identifier is
     * known yet.
     */
    private static String openUdid = null;
    /**
     * Set only once a saved value is found or the last service has been tried, so it stays false
     * while binds are still in progress.
     */
    private static boolean initialized = false;
	/**
	 * Consumed from the front: every bind attempt removes the head, so the list shrinks to empty
	 * and ends the chain.
	 */
	private List<ResolveInfo> services;
    private final SharedPreferences prefs;
    private final Context context;
    private final Random random;
    /**
     * Maps each identifier a service returned to how many services returned it.
     */
    private Map<String, Integer> udidCounts;


    private OpenUDIDManager(Context context) {
        // The file name and the "openudid" key must match loadSavedUdid, saveUdid and
        // OpenUDID_service, or the saved value will not be found.
        prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        this.context = context;
        random = new Random();
        udidCounts = new HashMap<String, Integer>();
    }

    private void generateOpenUdid() {
        Log.i("OpenUDID", "Generating openUDID");
        // ANDROID_ID is used unless it is null, shorter than 15 characters or equal to the one
        // fixed value checked below.
        openUdid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (openUdid == null || openUdid.equals("9774d56d682e549c") || openUdid.length() < 15) {
            final SecureRandom random = new SecureRandom();
            // 64 random bits printed in hex with no leading zeros, so the result can be shorter
            // than 16 characters; for example the value 0x0abc... loses its first digit.
            openUdid = new BigInteger(64, random).toString(16);
        }
    }
 
    /**
     * Leaves openUdid unchanged when no service answered, so the null check in bindNextService
     * decides whether to generate one.
     */
    private void selectMostFrequentUdid() {
    	if(!udidCounts.isEmpty()){
    		// Sorting the map is easy with a treemap and a comparator
    		TreeMap sorted_map = new TreeMap(new ValueComparator());
            sorted_map.putAll(udidCounts);

            // and then pick up the first value
            openUdid = (String) sorted_map.firstKey();      
    	}
    }

    /**
     * Can be called at any time; before initialization finishes it logs an error and falls back to
     * reading the saved value directly.
     */
    static public String getOpenUdid() {
        if (!initialized) Log.e("OpenUDID","Initialisation isn't done");
        if(TextUtils.isEmpty(openUdid))
        	loadSavedUdid();
        return openUdid;
    }

    /**
     * Static because both getOpenUdid and initialize use it; it needs MyApplication.getContext()
     * for the preferences because it has no instance context.
     */
    private static void loadSavedUdid() {
    	// first try to get it from the public location, then from local preferences
    	File extDir = Environment.getExternalStorageDirectory();
    	File udidFile = new File(extDir, udidFileName);
      	
      	try (BufferedReader br = new BufferedReader(new FileReader(udidFile))) {
      		// Only the first line of the file is read; if the file is empty, openUdid stays null
      		// and the preferences are tried.
      		openUdid = br.readLine();
      	}catch(Exception e){
      		// A missing or unreadable file is logged and ignored, so the preferences fallback
      		// below still runs.
      		e.printStackTrace();
      	}

    	if (openUdid == null){
	        SharedPreferences prefs = MyApplication.getContext().getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
	        openUdid = prefs.getString("openudid", null);    		
    	}
    }

    /**
     * Each call handles one candidate and recurses when a bind is refused. The chain continues
     * through onServiceConnected after a successful bind, so only one service is bound at a time.
     */
    private void bindNextService() {
        if (services.size() > 0) {
            Log.i("OpenUDID", "Trying service " + services.get(0).loadLabel(context.getPackageManager()));
            ServiceInfo servInfo = services.get(0).serviceInfo;
            
            Intent intent = new Intent();
            ComponentName compName = new ComponentName(servInfo.applicationInfo.packageName, servInfo.name);
            intent.setComponent(compName);
            // The entry is removed before binding, so both the SecurityException retry and the
            // later onServiceConnected move on to the next candidate instead of repeating this
            // one.
            services.remove(0);

            try {
                context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                bindNextService();
            }
        } else {
        	selectMostFrequentUdid();
        	if (openUdid == null) generateOpenUdid();
        	Log.i("OpenUDID", "OpenUDID: " + openUdid);
            // Only the preferences are written; the external file read by loadSavedUdid is not.
            saveUdid();
            initialized = true;
        }
    }

    private void saveUdid() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("openudid", openUdid);
        // commit writes synchronously, so the value is on disk before initialized becomes true.
        editor.commit();
    }

    /**
     * Returns right after starting the first bind; the identifier is only final once the bind
     * chain reaches the empty list.
     */
    public static void initialize(Context context) {
        OpenUDIDManager manager = new OpenUDIDManager(context);
        loadSavedUdid();
        
        if (openUdid == null) {
            // The action is built from this app's own package name, so only services that declare
            // that exact action are listed.
            manager.services = context.getPackageManager().queryIntentServices(new Intent(context.getPackageName() + ".openudid.GETUDID"), 0);
            Log.i("OpenUDID", manager.services.size() + " services matches OpenUDID");
            if (manager.services != null)
                manager.bindNextService();
        } else {
            Log.i("OpenUDID", "OpenUDID: " + openUdid);
            initialized = true;
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        try {
            Parcel data = Parcel.obtain();
            int newRandom = random.nextInt();
            data.writeInt(newRandom);
            Parcel reply = Parcel.obtain();
            // Transaction code 1 is sent, but OpenUDID_service answers the same way whatever the
            // code is.
            service.transact(1, data, reply, 0);
            // Rewinds the outgoing parcel so the int that was sent can be read back and compared
            // with the echo.
            data.setDataPosition(0);
            if (data.readInt() == reply.readInt()) {
                String _openUdid = reply.readString();
                if (_openUdid != null) {
                    Log.i("OpenUDID", "Received " + _openUdid);
                    if(udidCounts.containsKey(_openUdid)){
						udidCounts.put(_openUdid, udidCounts.get(_openUdid) + 1);
					}else{
						udidCounts.put(_openUdid, 1);
					}
                }
            }
        } catch (RemoteException e) {
            Log.e("OpenUDID", "RemoteException: " + e.getMessage());
        }
        // Unbinding before binding the next service keeps at most one connection open during the
        // chain.
        context.unbindService(this); 
        bindNextService();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
    }

    // custom comparator to compare the UDID counts
	private class ValueComparator implements Comparator {
		@Override
		public int compare(Object a, Object b) {
			// Returns 1 when a has the smaller count, which reverses the natural order so the
			// largest count comes first.
			if(udidCounts.get(a) < udidCounts.get(b)) {
				return 1;
			} else if(udidCounts.get(a) == udidCounts.get(b)) {
				return 0;
			} else {
				return -1;
			}
		}
	}
}
