package app.portal.data.service.bloodpoint;

import java.util.List;

import app.portal.data.service.blood.BloodPointEntity;

/** Reply body of requests 2973 and 8000: the blood donation points that replaceTableData stores. */
public class BloodPointResult {
	private List<BloodPointEntity> list;

	public List<BloodPointEntity> getList() {
		return list;
	}
}
