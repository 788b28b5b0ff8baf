package app.core;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTPrefsRecommend;

import java.util.ArrayList;

public final class RecommendAppClickListener implements Preference.OnPreferenceClickListener {
	final KPTPrefsRecommend owner;
	public RecommendAppClickListener(KPTPrefsRecommend obj) {
		this.owner = obj;
	}

	public boolean onPreferenceClick(Preference preference) {
	   if(KPTPrefsRecommend.isNetworkConnected(owner)) {
	      boolean launched = false;
	      boolean hasPlayStore = false;
	      PackageManager pm = owner.getPackageManager();
	      // GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data.
	      ArrayList packages = (ArrayList)pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
	      int installedPkgCnt = packages.size();

	      for(int i = 0; i < installedPkgCnt; ++i) {
	         if(((PackageInfo)packages.get(i)).packageName.contains("android.vending")) {
	            hasPlayStore = true;
	            break;
	         }
	      }

	      Intent intent = new Intent("android.intent.action.VIEW");
	      if(hasPlayStore) {
	         intent.setData(Uri.parse("market://details?id=" +
	                 owner.getPackageName()));
	         this.owner.startActivity(intent);
	      } else {
	         // without the Play Store, try the Amazon store, then GetJar
	         launched = true;
	         if(launched) {
	            intent.setData(Uri.parse(KPTPrefsRecommend.getAmazonUrl(owner)+this.owner.getPackageName()));

	            try {
	               // getPackageInfo throws NameNotFoundException when the Amazon app is absent, so
	               // startActivity runs only when it is installed.
	               pm.getPackageInfo("com.amazon.venezia",
	                       PackageManager.GET_UNINSTALLED_PACKAGES);
	               this.owner.startActivity(intent);
	            } catch (PackageManager.NameNotFoundException e) {
	               launched = false;
	            }
	         }

	         if(!launched) {
	            launched = true;
	            // The GetJar slug turns dots and underscores into hyphens: com.example_app becomes
	            // com-example-app.
	            String slug = this.owner.getPackageName().replace(".", "-");
	            slug = slug.replace("_", "-");
	            intent.setData(Uri.parse(KPTPrefsRecommend.getGetJarUrl(owner)+slug));

	            try {
	               // Same probe as for Amazon: without the GetJar client the activity is not
	               // started and launched is reset.
	               pm.getPackageInfo("getjar.android.client",
	                       PackageManager.GET_UNINSTALLED_PACKAGES);

	               this.owner.startActivity(intent);
	            } catch (PackageManager.NameNotFoundException e) {
	               launched = false;
	               e.printStackTrace();
	            }
	         }

	         if(!launched) {
	            // Duration 0 is Toast.LENGTH_SHORT.
	            Toast.makeText(this.owner,
	                    this.owner.getResources().getString(R.string.android_market_app_unav), 0).show();
	         }
	      }
	   } else {
	      Toast.makeText(this.owner, this.owner.getResources().getString(R.string.toast_internet), 0).show();
	   }
	   // Returning true tells the framework that the click was consumed.
	   return true;
	}
	}
