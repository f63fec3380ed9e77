/*
 * Registers the device with Google Cloud Messaging through GCMRegistrar: initGCM checks device and
 * manifest support first, then requests registration only when no registration id is stored,
 * otherwise just logs the existing state.
 */
package com.ds.nationalsameday.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

public class GCMRegister {
	
	private Context context;
	public GCMRegister(Context context){
		this.context=context;
	}
	public void initGCM(){

		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
      
		String dev_Id =GCMRegistrar.getRegistrationId(context);
		
		System.out.println("hh device is request registered now "+dev_Id);
		// An empty id means nothing is stored yet, so registration is requested with the sender
		// id.
		if (dev_Id.equals("")) {

			GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");

			System.out.println("hh device is registered now "+dev_Id);

		} else {
			System.out.println("hh device is already registered");

			if (GCMRegistrar.isRegisteredOnServer(context)) {
				
				System.out.println("hh device is already registered"+dev_Id);
			
        }

		}
	}
}
