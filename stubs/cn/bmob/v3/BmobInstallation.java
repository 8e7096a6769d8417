// Stand-in for the Bmob SDK's BmobInstallation: this device's row in the "_Installation" table.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.FindListener;

import g.i_2;

import java.util.List;
import java.util.UUID;

public class BmobInstallation extends BmobObject {
	private static final long serialVersionUID = 1L;

	private String installationId;
	private String deviceType = "android";
	private transient Context context;

	public static BmobInstallation getCurrentInstallation(Context context) {
		BmobInstallation installation = new BmobInstallation();
		installation.context = context;
		i_2 sp = new i_2(context);
		installation.installationId = sp.getValue("installationId", null);
		if (installation.installationId == null) {
			installation.installationId = UUID.randomUUID().toString().replace("-", "");
			sp.Z("installationId", installation.installationId);
		}
		return installation;
	}

	/** Adds this device's row unless it is there already; the outcome is not reported. */
	public void save() {
		BmobQuery<BmobInstallation> query = new BmobQuery<BmobInstallation>();
		query.addWhereEqualTo("installationId", installationId);
		query.findObjects(context, new FindListener<BmobInstallation>() {
			@Override
			public void onSuccess(List<BmobInstallation> list) {
				if (list.isEmpty()) {
					save(context, null);
				} else {
					objectId = list.get(0).objectId;
					createdAt = list.get(0).createdAt;
				}
			}

			@Override
			public void onError(int code, String msg) {
			}
		});
	}
}
