// Stands in for the traffic server, in the same process: answers the operation named in the parameters, and
// hands back copies. Contracts live in an in-memory H2 database that contracts.sql creates; the devices and their
// red-light detections, with images drawn here, live in memory.
package trafficserver;

import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.gost.access.AccessEnforcement;
import art.library.model.devices.gost.red.RedEnforcement;
import art.library.model.devices.gost.red.types.*;
import art.library.model.devices.gost.types.permissions.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class TrafficServer {

	private static final long HOUR = 3600000L;
	private static final Pattern DATE = Pattern.compile("'(\\d{2}-\\d{2}-\\d{4} \\d{2}:\\d{2})'");
	private static final Device[] devices = { new AccessEnforcement("ACC-1", "North gate"), new AccessEnforcement("ACC-2", "South gate"),
			new RedEnforcement("RED-1", "Main St / 1st Ave"), new RedEnforcement("RED-2", "Harbour Rd / Elm St") };
	private static final RedEnforcement_Detection_State_Discarded[] reasons = { reason(1, "Emergency vehicle"),
			reason(2, "Plate not legible"), reason(3, "Vehicle already in the junction") };
	private static final Map<Long, RedEnforcement_Detection> detections = new LinkedHashMap<>();
	private static Connection database;

	public static synchronized InteropResponse invoke(Device device, InteropParameters p) throws Exception {
		if (database == null) {
			start();
		}
		Object answer = switch (p.getParameterValue("operation")) {
			case "getDevices" -> devices;
			case "listContractTypes" -> strings(query("SELECT name FROM contract_type ORDER BY name"));
			case "listCalendars" -> calendars(query("SELECT * FROM calendar ORDER BY identifier"));
			case "listContractsValues" -> pages(p);
			case "listContracts" -> summaries(query("SELECT *, (SELECT name FROM calendar k WHERE k.identifier = contract.calendar) calendar_name FROM contract"
					+ where(p) + " ORDER BY identifier LIMIT ? OFFSET ?", Long.valueOf(p.getParameterValue("limit")), Long.valueOf(p.getParameterValue("offset"))));
			case "setContractSubscription" -> update("UPDATE contract SET unsubscribe = ? WHERE identifier = ?",
					Boolean.parseBoolean(p.getParameterValue("subscribe")) ? 0L : System.currentTimeMillis(), Long.valueOf(p.getParameterValue("identifier")));
			case "getContract" -> contract(query("SELECT * FROM contract WHERE identifier = ?", Long.valueOf(p.getParameterValue("identifier"))));
			case "setContract" -> setContract((Access_Contract) p.body);
			case "getDetections" -> detections(p);
			case "getDetection" -> detections.get(Long.valueOf(p.getParameterValue("number")));
			case "setDetection" -> setDetection(p);
			case "getDiscardReasons" -> reasons;
			default -> throw new IllegalArgumentException(p.getParameterValue("operation"));
		};
		return new InteropResponse(Serialization.clone(answer));
	}

	private static void start() throws Exception {
		database = DriverManager.getConnection("jdbc:h2:mem:contracts");
		database.createStatement().execute("RUNSCRIPT FROM 'stubs/trafficserver/contracts.sql'");
		long number = 1;
		for (Device device : devices) {
			for (int i = 0; device instanceof RedEnforcement && i < 12; i++, number++) {
				detections.put(number, detection((RedEnforcement) device, number, System.currentTimeMillis() - number * 3 * HOUR, (short) (i % 6)));
			}
		}
	}

	// ==CONTRACTS==============================================================

	/** The client's SQL condition, run as given, with its 'dd-MM-yyyy HH:mm' literals read as timestamps */
	private static String where(InteropParameters p) {
		String filter = p.getParameterValue("filter");
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		return filter == null || filter.isBlank() ? "" : " WHERE " + DATE.matcher(filter).replaceAll(literal -> {
			try {
				return String.valueOf(format.parse(literal.group(1)).getTime());
			} catch (ParseException ex) {
				throw new IllegalArgumentException(ex);
			}
		});
	}

	private static ResultSet query(String sql, Object... values) throws SQLException {
		return statement(sql, values).executeQuery();
	}

	private static boolean update(String sql, Object... values) throws SQLException {
		return statement(sql, values).executeUpdate() == 1;
	}

	private static PreparedStatement statement(String sql, Object... values) throws SQLException {
		PreparedStatement statement = database.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			statement.setObject(i + 1, values[i]);
		}
		return statement;
	}

	private static String[] strings(ResultSet rows) throws SQLException {
		List<String> strings = new ArrayList<>();
		while (rows.next()) {
			strings.add(rows.getString(1));
		}
		return strings.toArray(new String[0]);
	}

	private static Access_Calendar[] calendars(ResultSet rows) throws SQLException {
		List<Access_Calendar> calendars = new ArrayList<>();
		while (rows.next()) {
			Access_Calendar calendar = new Access_Calendar();
			calendar.identifier = rows.getInt("identifier");
			calendar.name = rows.getString("name");
			calendars.add(calendar);
		}
		return calendars.toArray(new Access_Calendar[0]);
	}

	private static List_Contracts pages(InteropParameters p) throws SQLException {
		ResultSet count = query("SELECT COUNT(*) FROM contract" + where(p));
		count.next();
		long limit = Long.parseLong(p.getParameterValue("limit"));
		List_Contracts list = new List_Contracts();
		list.pages = (count.getLong(1) + limit - 1) / limit;
		return list;
	}

	private static Access_Contract_Summary[] summaries(ResultSet rows) throws SQLException {
		List<Access_Contract_Summary> summaries = new ArrayList<>();
		while (rows.next()) {
			Access_Contract_Summary summary = new Access_Contract_Summary();
			summary.identifier = rows.getLong("identifier");
			summary.type = rows.getString("type");
			summary.nifcif = rows.getString("nifcif");
			summary.device = rows.getString("device");
			summary.plate = rows.getString("plate");
			summary.calendarName = rows.getString("calendar_name");
			summary.commencement = rows.getLong("commencement");
			summary.expiration = rows.getLong("expiration");
			summary.unsubscribe = rows.getLong("unsubscribe");
			summaries.add(summary);
		}
		return summaries.toArray(new Access_Contract_Summary[0]);
	}

	private static Access_Contract contract(ResultSet rows) throws SQLException {
		if (!rows.next()) {
			return null;
		}
		Access_Contract contract = new Access_Contract();
		contract.identifier = rows.getLong("identifier");
		contract.type = rows.getString("type");
		contract.nifcif = rows.getString("nifcif");
		contract.plate = rows.getString("plate");
		contract.profile = new Access_Contract_Profile();
		contract.profile.device = rows.getString("device");
		contract.profile.calendar = rows.getInt("calendar");
		contract.profile.commencement = rows.getLong("commencement");
		contract.profile.expiration = rows.getLong("expiration");
		return contract;
	}

	/** Adds a new contract, or changes the one of that identifier */
	private static boolean setContract(Access_Contract c) throws SQLException {
		Object[] values = { c.type, c.nifcif, c.plate, c.profile.device, c.profile.calendar, c.profile.commencement, c.profile.expiration, c.identifier };
		return c.identifier == 0
				? update("INSERT INTO contract (type, nifcif, plate, device, calendar, commencement, expiration) VALUES (?, ?, ?, ?, ?, ?, ?)", Arrays.copyOf(values, 7))
				: update("UPDATE contract SET type = ?, nifcif = ?, plate = ?, device = ?, calendar = ?, commencement = ?, expiration = ? WHERE identifier = ?", values);
	}

	// ==DETECTIONS=============================================================

	private static RedEnforcement_Detection_State_Discarded reason(int code, String description) {
		RedEnforcement_Detection_State_Discarded reason = new RedEnforcement_Detection_State_Discarded();
		reason.code = code;
		reason.description = description;
		return reason;
	}

	/** A detection whose last state holds the sections that its state implies: 0 revision pending, 1 revised,
	 * 2 discarded, 3 validation pending, 4 violation sent, 5 violation processed */
	private static RedEnforcement_Detection detection(RedEnforcement device, long number, long timestamp, short state) throws IOException {
		RedEnforcement_Detection detection = new RedEnforcement_Detection();
		detection.number = number;
		detection.device = device;
		detection.timestamp = timestamp;
		detection.vehicle = new RedEnforcement_Detection_Vehicle();
		detection.vehicle.neural = new RedEnforcement_Detection_Neural();
		detection.vehicle.neural.plate = String.format("%04d%c%c%c", number * 337 % 10000, (char) ('B' + number % 20), (char) ('C' + number % 17), (char) ('D' + number % 13));
		detection.vehicle.neural.plateConfidence = 60 + number * 737 % 4000 / 100.0;
		detection.vehicle.neural.trafficLightTime = 200 + number * 373 % 3000;
		detection.vehicle.neural.country = number % 3 == 0 ? "FR" : "ES";
		RedEnforcement_Detection_State last = new RedEnforcement_Detection_State();
		last.timestamp = timestamp + HOUR;
		last.state = state;
		last.vehicle = (RedEnforcement_Detection_Vehicle) Serialization.clone(detection.vehicle);
		if (state == 2) {
			last.discarded = (RedEnforcement_Detection_State_Discarded) Serialization.clone(reasons[(int) (number % reasons.length)]);
			last.discarded.timestamp = last.timestamp;
			last.discarded.user = "operator";
		} else if (state != 0) {
			last.revision = new RedEnforcement_Detection_State_Validation();
			last.revision.timestamp = last.timestamp;
			last.revision.user = "operator";
			last.revision.policeLicense = "PL-" + number;
			last.revision.policeUnit = "Traffic unit " + (number % 4 + 1);
		}
		if (state >= 4) {
			last.violation = new RedEnforcement_Detection_State_Violation();
			last.violation.code = "RL-" + number;
			last.violation.description = "Red light crossed";
			last.violation.penal = number % 5 == 0;
			last.violation.record = "R" + (1000 + number);
			last.violation.timestamp = last.timestamp;
			last.sent = new RedEnforcement_Detection_State_Sent();
			last.sent.timestamp = last.timestamp;
			last.sent.user = "operator";
		}
		if (state == 5) {
			last.processed = new RedEnforcement_Detection_State_Processed();
			last.processed.timestamp = last.timestamp;
			last.processed.user = "police";
		}
		detection.states.add(last);
		ByteArrayOutputStream clip = new ByteArrayOutputStream();
		for (int frame = 1; frame <= 4; frame++) {
			clip.write(jpeg(draw(detection.vehicle.neural.plate, "Frame " + frame)));
		}
		detection.images.add(image("photo", "jpg", jpeg(draw(detection.vehicle.neural.plate, "Detection " + number))));
		detection.images.add(image("video", "mjpg", clip.toByteArray()));
		return detection;
	}

	/** The plate on a plain background, with a caption */
	private static BufferedImage draw(String plate, String caption) {
		BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(90, 110, 130));
		g.fillRect(0, 0, 320, 200);
		g.setColor(Color.WHITE);
		g.fillRect(60, 70, 200, 50);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 32));
		g.drawString(plate, 80, 107);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16));
		g.drawString(caption, 10, 190);
		g.dispose();
		return image;
	}

	private static byte[] jpeg(BufferedImage image) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", bytes);
		return bytes.toByteArray();
	}

	private static RedEnforcement_Detection_Image image(String name, String format, byte[] data) {
		RedEnforcement_Detection_Image image = new RedEnforcement_Detection_Image();
		image.name = name;
		image.format = format;
		image.data = data;
		return image;
	}

	/** A page of the devices' detections, newest first, by state and time range, after the page count */
	private static Object[] detections(InteropParameters p) {
		List<String> identifiers = List.of(p.getParameterValue("devices").split(","));
		String state = p.getParameterValue("state");
		String from = p.getParameterValue("from");
		String to = p.getParameterValue("to");
		List<RedEnforcement_Detection> list = detections.values().stream()
				.filter(d -> identifiers.contains(d.device.getIdentifier()))
				.filter(d -> state == null || d.getLastState().state == Short.parseShort(state))
				.filter(d -> from == null || d.timestamp >= Long.parseLong(from))
				.filter(d -> to == null || d.timestamp <= Long.parseLong(to))
				.sorted(Comparator.comparingLong((RedEnforcement_Detection d) -> d.timestamp).reversed()).toList();
		int offset = Math.min(list.size(), Integer.parseInt(p.getParameterValue("offset")));
		int limit = Integer.parseInt(p.getParameterValue("limit"));
		return new Object[] { (list.size() + limit - 1L) / limit, list.subList(offset, Math.min(list.size(), offset + limit)).toArray(new RedEnforcement_Detection[0]) };
	}

	/** Stores the body's frame as the still, or applies the state, plate and discard reason as a new last state */
	private static boolean setDetection(InteropParameters p) throws IOException {
		RedEnforcement_Detection detection = detections.get(Long.valueOf(p.getParameterValue("number")));
		if (detection == null) {
			return false;
		}
		if (p.body instanceof BufferedImage frame) {
			for (RedEnforcement_Detection_Image image : detection.images) {
				image.data = "jpg".equals(image.format) ? jpeg(frame) : image.data;
			}
			return true;
		}
		RedEnforcement_Detection_State last = (RedEnforcement_Detection_State) Serialization.clone(detection.getLastState());
		last.timestamp = System.currentTimeMillis();
		String state = p.getParameterValue("state");
		String plate = p.getParameterValue("plate");
		String discarded = p.getParameterValue("discarded");
		last.state = state == null ? last.state : Short.parseShort(state);
		last.vehicle.neural.plate = plate == null ? last.vehicle.neural.plate : plate;
		last.discarded = last.state == 2 ? last.discarded : null;
		for (RedEnforcement_Detection_State_Discarded reason : reasons) {
			if (discarded != null && reason.code == Integer.parseInt(discarded)) {
				last.discarded = (RedEnforcement_Detection_State_Discarded) Serialization.clone(reason);
				last.discarded.timestamp = last.timestamp;
				last.discarded.user = p.getParameterValue("user");
			}
		}
		detection.states.add(last);
		return true;
	}
}
