package hec.heclib.dss;

import hec.heclib.store.RecordStore;
import hec.heclib.store.RecordStore.Record;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesCollectionContainer;
import hec.io.TimeSeriesContainer;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes time series records. Times are int minutes from the time base; a record
 * holds the whole series (its key has no D part) and the catalog shows the date of its first value
 * as D part. A regular series (E part not "IR-..." or "~...") is read at every interval step of
 * the window, missing values filled in.
 */
public class HecTimeSeries extends HecDataManager {

    static final double MISSING = -Float.MAX_VALUE;
    private static final Pattern INTERVAL = Pattern.compile("^(\\d+)(MIN|HOUR|DAY|WEEK|MON|YEAR)");

    private HecTime _start = new HecTime();
    private HecTime _end = new HecTime();
    private int _regularStorePlan;
    private int _irregularInFlag;

    public HecTimeSeries() {
    }

    public void setStartTime(HecTime start) {
        _start = start == null ? new HecTime() : start;
    }

    public void setEndTime(HecTime end) {
        _end = end == null ? new HecTime() : end;
    }

    /** An undefined start or end leaves that side open. */
    public void setTimeWindow(HecTime start, HecTime end) {
        setStartTime(start);
        setEndTime(end);
    }

    /** 0 replaces every stored value in the written range; otherwise stored valid values are kept. */
    public void setRegularIntervalStorePlan(int plan) {
        _regularStorePlan = plan;
    }

    /** 0 merges irregular values by time; 1 replaces the stored values between the first and last new times. */
    public void setIrregularIntervalInFlag(int flag) {
        _irregularInFlag = flag;
    }

    /** One stored point. */
    private static final class Point implements java.io.Serializable {
        double value;
        int quality;
        int[] quality7;
        int[] inote;
        String cnote;
    }

    static boolean isMissing(double v) {
        return !(v > MISSING);
    }

    static boolean isRegular(String pathname) {
        String e = part(pathname, 5).toUpperCase();
        return !e.startsWith("IR-") && !e.startsWith("~") && interval(pathname) > 0;
    }

    /** Interval in minutes from the E part, 0 when it names none. */
    static int interval(String pathname) {
        Matcher m = INTERVAL.matcher(part(pathname, 5).toUpperCase());
        if (!m.find()) {
            return 0;
        }
        int n = Integer.parseInt(m.group(1));
        switch (m.group(2)) {
            case "MIN": return n;
            case "HOUR": return n * 60;
            case "DAY": return n * 1440;
            case "WEEK": return n * 10080;
            case "MON": return n * 43200;
            default: return n * 525600;
        }
    }

    /** Part i (1 = A ... 6 = F) of a pathname, "" when absent. */
    static String part(String pathname, int i) {
        String[] parts = pathname == null ? new String[0] : pathname.split("/", -1);
        return parts.length == 8 ? parts[i] : "";
    }

    static String withPart(String pathname, int i, String value) {
        String[] parts = pathname.split("/", -1);
        if (parts.length == 8) {
            parts[i] = value;
        }
        return String.join("/", parts);
    }

    /** The same instant seen in another zone; unchanged when either zone is blank. */
    static int convert(int minutes, String fromZone, String toZone) {
        if (blank(fromZone) || blank(toZone) || fromZone.trim().equals(toZone.trim())) {
            return minutes;
        }
        ZoneId from = TimeZone.getTimeZone(fromZone.trim()).toZoneId();
        ZoneId to = TimeZone.getTimeZone(toZone.trim()).toZoneId();
        return HecTime.toMinutes(HecTime.toLocalDateTime(minutes).atZone(from).withZoneSameInstant(to).toLocalDateTime());
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String date(int minutes) {
        return HecTime.juldat(Math.floorDiv(minutes, 1440), 4);
    }

    @SuppressWarnings("unchecked")
    private static TreeMap<Integer, Point> points(Record r) {
        TreeMap<Integer, Point> map = r == null ? new TreeMap<>() : (TreeMap<Integer, Point>) r.data.get("points");
        return map == null ? new TreeMap<>() : map;
    }

    /**
     * Writes the container under its fullName (D part ignored) into the bound file, merging by time
     * with what is stored. Returns 0, or negative on failure.
     */
    public int write(TimeSeriesContainer tsc) {
        String file = _fileName != null ? _fileName : tsc.fileName;
        String path = tsc.fullName;
        if (blank(path) || path.split("/", -1).length != 8) {
            return error(-1, false, "Invalid pathname " + path);
        }
        RecordStore store = store(file);
        if (store == null) {
            return _errorCode;
        }
        String key = key(path, true);
        Record old = store.get(key);
        if (old != null && !isTimeSeriesType(old.type)) {
            return error(-5, false, path + " is stored as another kind of record");
        }
        TreeMap<Integer, Point> pts = points(old);
        String storedZone = old == null ? null : (String) old.data.get("timeZoneID");
        String zone = blank(storedZone) ? tsc.timeZoneID : storedZone;
        boolean regular = isRegular(path);
        int n = Math.min(tsc.numberValues, Math.min(tsc.values.length, tsc.times.length));
        if (n > 0) {
            int[] t = new int[n];
            for (int i = 0; i < n; i++) {
                long minutes = (long) tsc.julianBaseDate * 1440 + (long) tsc.times[i] * tsc.timeGranularitySeconds / 60;
                t[i] = convert((int) minutes, tsc.timeZoneID, zone);
            }
            if (regular ? _regularStorePlan == 0 : _irregularInFlag == 1) {
                pts.subMap(t[0], true, t[n - 1], true).clear();
            }
            for (int i = 0; i < n; i++) {
                Point oldPoint = pts.get(t[i]);
                if (regular && _regularStorePlan != 0 && oldPoint != null && !isMissing(oldPoint.value)) {
                    continue;
                }
                Point p = new Point();
                p.value = tsc.values[i];
                p.quality = tsc.quality != null && i < tsc.quality.length ? tsc.quality[i] : 0;
                p.quality7 = tsc.quality7 != null && i < tsc.quality7.length ? tsc.quality7[i] : null;
                p.inote = tsc.inotes != null && i < tsc.inotes.length ? tsc.inotes[i] : null;
                p.cnote = tsc.cnotes != null && i < tsc.cnotes.length ? tsc.cnotes[i] : null;
                pts.put(t[i], p);
            }
        }
        String catalogPath = withPart(path, 4, pts.isEmpty() ? "" : date(pts.firstKey()));
        Record r = new Record(catalogPath, regular ? 100 : 110);
        r.data.put("points", pts);
        r.data.put("first", pts.isEmpty() ? 0 : pts.firstKey());
        r.data.put("last", pts.isEmpty() ? 0 : pts.lastKey());
        r.data.put("units", tsc.units);
        r.data.put("type", tsc.type);
        r.data.put("timeZoneID", zone);
        r.data.put("precision", tsc.precision);
        r.data.put("quality", tsc.quality != null || old != null && Boolean.TRUE.equals(old.data.get("quality")));
        r.data.put("quality7", tsc.quality7 != null || old != null && Boolean.TRUE.equals(old.data.get("quality7")));
        r.data.put("sizeEachQuality7", Math.max(tsc.sizeEachQuality7, old == null ? 0 : (Integer) old.data.get("sizeEachQuality7")));
        r.data.put("sizeEachNote", Math.max(tsc.sizeEachNote, old == null ? 0 : (Integer) old.data.get("sizeEachNote")));
        store.put(key, r);
        return store.save();
    }

    /**
     * Reads the series of the bound path (else the container's fullName) from the bound file (else
     * the container's fileName) within the time window. A time zone set on the container first is
     * honoured. Returns 0 (also when no value lies in the window), negative when there is no such
     * record.
     */
    public int read(TimeSeriesContainer tsc, boolean trimMissing) {
        String file = _fileName != null ? _fileName : tsc.fileName;
        String path = _pathname != null ? _pathname : tsc.fullName;
        RecordStore store = store(file);
        if (store == null) {
            return _errorCode;
        }
        Record r = find(store, path);
        if (r == null || !isTimeSeriesType(r.type)) {
            return error(-1, false, "Record not found: " + path);
        }
        fill(tsc, r, trimMissing);
        tsc.fileName = file;
        return 0;
    }

    private void fill(TimeSeriesContainer tsc, Record r, boolean trimMissing) {
        TreeMap<Integer, Point> pts = zoned(tsc, r);
        List<Integer> times = times(r, pts);
        if (trimMissing) {
            trim(times, List.of(pts));
        }
        fill(tsc, r, pts, times);
    }

    /** The container's time zone, else the stored one. */
    private static String zone(TimeSeriesContainer tsc, Record r) {
        return blank(tsc.timeZoneID) ? (String) r.data.get("timeZoneID") : tsc.timeZoneID;
    }

    /** The record's points, their times in the container's zone (else the stored one). */
    private TreeMap<Integer, Point> zoned(TimeSeriesContainer tsc, Record r) {
        String storedZone = (String) r.data.get("timeZoneID");
        String zone = zone(tsc, r);
        TreeMap<Integer, Point> pts = new TreeMap<>();
        for (Map.Entry<Integer, Point> e : points(r).entrySet()) {
            pts.put(convert(e.getKey(), storedZone, zone), e.getValue());
        }
        return pts;
    }

    /** The times read within the window: every interval step of a regular series, else the stored times. */
    private List<Integer> times(Record r, TreeMap<Integer, Point> pts) {
        Integer lo = _start.isDefined() ? Integer.valueOf(_start.value()) : null;
        Integer hi = _end.isDefined() ? Integer.valueOf(_end.value()) : null;
        List<Integer> times = new ArrayList<>();
        int interval = interval(r.path);
        boolean regular = r.type < 110 && interval > 0 && interval < 43200;
        if (regular && !pts.isEmpty()) {
            int offset = Math.floorMod(pts.firstKey(), interval);
            int first = lo != null ? lo + Math.floorMod(offset - lo, interval) : pts.firstKey();
            int last = hi != null ? hi : pts.lastKey();
            for (long t = first; t <= last; t += interval) {
                times.add((int) t);
            }
        } else {
            NavigableMap<Integer, Point> sub = pts;
            if (lo != null) {
                sub = sub.tailMap(lo, true);
            }
            if (hi != null) {
                sub = sub.headMap(hi, true);
            }
            times.addAll(sub.keySet());
        }
        return times;
    }

    /** Drops the leading and trailing times at which every one of the series is missing. */
    private static void trim(List<Integer> times, List<TreeMap<Integer, Point>> series) {
        while (!times.isEmpty() && series.stream().allMatch(pts -> missingAt(pts, times.get(0)))) {
            times.remove(0);
        }
        while (!times.isEmpty() && series.stream().allMatch(pts -> missingAt(pts, times.get(times.size() - 1)))) {
            times.remove(times.size() - 1);
        }
    }

    private void fill(TimeSeriesContainer tsc, Record r, TreeMap<Integer, Point> pts, List<Integer> times) {
        String zone = zone(tsc, r);
        int n = times.size();
        boolean hasQuality = Boolean.TRUE.equals(r.data.get("quality"));
        boolean hasQuality7 = Boolean.TRUE.equals(r.data.get("quality7"));
        int noteSize = (Integer) r.data.get("sizeEachNote");
        boolean hasCnotes = pts.values().stream().anyMatch(p -> p.cnote != null);
        tsc.times = new int[n];
        tsc.values = new double[n];
        tsc.quality = hasQuality ? new int[n] : null;
        tsc.quality7 = hasQuality7 ? new int[n][] : null;
        tsc.sizeEachQuality7 = hasQuality7 ? (Integer) r.data.get("sizeEachQuality7") : 0;
        tsc.inotes = noteSize > 0 ? new int[n][] : null;
        tsc.sizeEachNote = noteSize;
        tsc.cnotes = hasCnotes ? new String[n] : null;
        for (int i = 0; i < n; i++) {
            int t = times.get(i);
            Point p = pts.get(t);
            tsc.times[i] = t;
            tsc.values[i] = p == null ? MISSING : p.value;
            if (hasQuality) {
                tsc.quality[i] = p == null ? 0 : p.quality;
            }
            if (hasQuality7) {
                tsc.quality7[i] = p == null || p.quality7 == null ? new int[tsc.sizeEachQuality7] : p.quality7;
            }
            if (noteSize > 0) {
                tsc.inotes[i] = p == null || p.inote == null ? new int[noteSize] : p.inote;
            }
            if (hasCnotes) {
                tsc.cnotes[i] = p == null || p.cnote == null ? "" : p.cnote;
            }
        }
        tsc.numberValues = n;
        tsc.timeGranularitySeconds = 60;
        tsc.julianBaseDate = 0;
        tsc.startTime = n > 0 ? tsc.times[0] : 0;
        tsc.endTime = n > 0 ? tsc.times[n - 1] : 0;
        tsc.interval = r.type < 110 ? interval(r.path) : 0;
        tsc.units = (String) r.data.get("units");
        tsc.type = (String) r.data.get("type");
        tsc.precision = (Integer) r.data.get("precision");
        tsc.timeZoneID = zone;
        tsc.timeZoneRawOffset = blank(zone) ? 0 : TimeZone.getTimeZone(zone.trim()).getRawOffset();
        String path = withPart(r.path, 4, n > 0 ? date(tsc.times[0]) : part(r.path, 4));
        tsc.fullName = path;
        tsc.location = part(path, 2);
        tsc.parameter = part(path, 3);
        tsc.version = part(path, 6);
        tsc.subLocation = sub(tsc.location);
        tsc.subParameter = sub(tsc.parameter);
    }

    private static String sub(String s) {
        int i = s.indexOf('-');
        return i < 0 ? "" : s.substring(i + 1);
    }

    private static boolean missingAt(TreeMap<Integer, Point> pts, int t) {
        Point p = pts.get(t);
        return p == null || isMissing(p.value);
    }

    /** F part without its collection sequence "C:xxxxxx|". */
    private static String baseF(String f) {
        return f.toUpperCase().startsWith("C:") && f.indexOf('|') > 0 ? f.substring(f.indexOf('|') + 1) : f;
    }

    /**
     * Reads every stored series whose pathname equals the container's apart from the collection
     * sequence, one member per sequence in sequence order. The members share one time axis, all
     * the times any of them reads, trimmed only where every member is missing.
     */
    public int read(TimeSeriesCollectionContainer tscc, boolean trimMissing) {
        String file = _fileName != null ? _fileName : tscc.fileName;
        String path = _pathname != null ? _pathname : tscc.fullName;
        RecordStore store = store(file);
        if (store == null) {
            return _errorCode;
        }
        String want = key(withPart(path, 6, baseF(part(path, 6))), true);
        TreeMap<String, Record> members = new TreeMap<>();
        for (Record r : store.records()) {
            String f = part(r.path, 6);
            if (isTimeSeriesType(r.type) && !f.equals(baseF(f))
                    && key(withPart(r.path, 6, baseF(f)), true).equals(want)) {
                members.put(f.toUpperCase(), r);
            }
        }
        if (members.isEmpty()) {
            return error(-1, false, "No collection members found for " + path);
        }
        List<TimeSeriesContainer> tscs = new ArrayList<>();
        List<TreeMap<Integer, Point>> series = new ArrayList<>();
        TreeSet<Integer> all = new TreeSet<>();
        for (Record r : members.values()) {
            TimeSeriesContainer tsc = new TimeSeriesContainer();
            tscs.add(tsc);
            series.add(zoned(tsc, r));
            all.addAll(times(r, series.get(series.size() - 1)));
        }
        List<Integer> times = new ArrayList<>(all);
        if (trimMissing) {
            trim(times, series);
        }
        int k = 0;
        for (Record r : members.values()) {
            TimeSeriesContainer tsc = tscs.get(k);
            fill(tsc, r, series.get(k++), times);
            tsc.fileName = file;
            tscc.add(tsc);
        }
        tscc.fileName = file;
        tscc.fullName = path;
        return 0;
    }
}
