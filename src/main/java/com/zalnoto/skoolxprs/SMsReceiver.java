/*
 * Relays each incoming SMS as an in-app broadcast. For every PDU in an SMS_RECEIVED intent it
 * takes the sender and body and sends "SmsMessage.intent.MAIN", limited to this app's package,
 * with "sender:body" in the get_msg extra.
 */
package com.zalnoto.skoolxprs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SMsReceiver  extends BroadcastReceiver {
	private static final String SMS_Received ="android.provider.Telephony.SMS_RECEIVED";
	String sender=null;
	String body=null;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if (intent.getAction().equals(SMS_Received))
		{
		Bundle bundle=intent.getExtras();
		if(bundle !=null)
		{
			Object[] obj = (Object[]) bundle.get("pdus");
			// A message split into several PDUs yields one broadcast per part, each with its own
			// body.
			for(int i=0;i<obj.length;i++)
			{
				SmsMessage smsmsg = SmsMessage.createFromPdu((byte[]) obj[i]);
				sender=smsmsg.getDisplayOriginatingAddress();
				
				// Parts with no sender address are not relayed.
				if(sender != null && sender.length() > 0){
					// The first three characters of the sender address (all of a shorter one) are dropped.
					sender = sender.substring(Math.min(3, sender.length()));					
					body=smsmsg.getDisplayMessageBody().toString();
					context.sendBroadcast(new Intent("SmsMessage.intent.MAIN").setPackage(context.getPackageName()).putExtra("get_msg", sender+":"+body));
				}
				
			}
		}
	
		}
	}

	

}
