package ro.ixsanix.utils.tracking;

import java.sql.Timestamp;

import lombok.Setter;

/**
 * One row of the tracking log, as it is uploaded.
 */
@Setter
public class TrackingBean {
    private int id;
    private Timestamp dateadd;
    private String type;
    private String payload;
    private String ips;
    private int status;
}
