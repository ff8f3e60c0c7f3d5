package androidx.appcompat.app;

/**
 * Sunrise and sunset for a day and place. d is the shared instance; each a() call sets a (sunset),
 * b (sunrise), both -1 when the sun does not rise or set, and c (1 night, 0 day) for that time.
 */
public class q0_2 {
    public static q0_2 d;
    public long a;
    public long b;
    public int c;

    public void a(long time, double latitude, double longitude) {
        double daysSince2000 = (time - 946728000000L) / 86400000.0;
        double meanAnomaly = 6.240059968f + daysSince2000 * 0.01720197f;
        double center = 0.03341960161924362 * Math.sin(meanAnomaly)
                + 3.4906598739326E-4 * Math.sin(2 * meanAnomaly) + 5.236000106378924E-6 * Math.sin(3 * meanAnomaly);
        double trueLongitude = meanAnomaly + center + 1.796593063 + Math.PI;
        double arcLongitude = -longitude / 360.0;
        double transit = Math.round(daysSince2000 - 9.0E-4 - arcLongitude) + 9.0E-4 + arcLongitude
                + 0.0053 * Math.sin(meanAnomaly) - 0.0069 * Math.sin(2 * trueLongitude);
        double declination = Math.asin(Math.sin(trueLongitude) * Math.sin(0.4092797040939331));
        double latRad = latitude * 0.01745329238474369;
        double cosHourAngle = (Math.sin(-0.10471975803375244) - Math.sin(latRad) * Math.sin(declination))
                / (Math.cos(latRad) * Math.cos(declination));
        if (cosHourAngle >= 1.0) {
            c = 1;
            a = -1;
            b = -1;
            return;
        }
        if (cosHourAngle <= -1.0) {
            c = 0;
            a = -1;
            b = -1;
            return;
        }
        double hourAngle = Math.acos(cosHourAngle) / (Math.PI * 2);
        a = Math.round((transit + hourAngle) * 86400000.0) + 946728000000L;
        b = Math.round((transit - hourAngle) * 86400000.0) + 946728000000L;
        c = (b < time && a > time) ? 0 : 1;
    }
}
