/*
 * Wraps the server's access-profile operations in static calls that return an Optional or a
 * boolean. Each public method names an operation. invoke takes the session parameters for it,
 * appends name-value pairs and the body, and calls the server's "art" entry; an exception becomes
 * empty. Listing calls build their offset, limit and filter pairs through page, and each answer is
 * cast to the type the caller expects.
 */
package art.client.gost.invokes;

import art.client.gost.Gost;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.model.devices.Device;
import art.library.model.devices.gost.types.permissions.Access_Calendar;
import art.library.model.devices.gost.types.permissions.Access_Contract;
import art.library.model.devices.gost.types.permissions.Access_Contract_Summary;
import art.library.model.devices.gost.types.permissions.List_Contracts;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** The server's access-profile calls; each answers empty, or false, on any failure */
public class InvokesAccessProfiles {

	/**
	 * parameters are read as alternating name and value, so their count must be even; the body is
	 * attached even when null, as it is for every call but setContract.
	 */
	private static Optional<Object> invoke(Device server, String operation, Object body, String... parameters) {
		try {
			InteropParameters interopParameters = Gost.getConfiguration().getSessionParameters(operation);
			for (int i = 0; i < parameters.length; i += 2)
				interopParameters.addParameter(new InteropParameter(parameters[i], parameters[i + 1]));
			interopParameters.addBodycontent(body);
			// ofNullable turns a null response into empty, the same result an exception gives.
			return Optional.ofNullable(server.invoke("art", interopParameters).getResponse());
		} catch (Exception ex) {
			return Optional.empty();
		}
	}

	/**
	 * Numbers go as decimal text, so offset 1000 and limit 1000 become "1000" and "1000"; the
	 * filter is passed unchanged.
	 */
	private static String[] page(long offset, long limit, String filter) {
		return new String[] { "offset", String.valueOf(offset), "limit", String.valueOf(limit), "filter", filter };
	}

	public static Optional<String[]> listContractTypesNoException(Device server) {
		return invoke(server, "listContractTypes", null).map(String[].class::cast);
	}

	public static Optional<Access_Calendar[]> listCalendarsNoException(Device server) {
		return invoke(server, "listCalendars", null).map(Access_Calendar[].class::cast);
	}

	public static Optional<List_Contracts> listContractsValuesNoException(Device server, long offset, long limit, String filter) {
		return invoke(server, "listContractsValues", null, page(offset, limit, filter)).map(List_Contracts.class::cast);
	}

	public static Optional<List<Access_Contract_Summary>> listContractsNoException(Device server, long offset, long limit, String filter) {
		// The array is copied into an ArrayList, so callers get a list they can change.
		return invoke(server, "listContracts", null, page(offset, limit, filter)).map(summaries -> new ArrayList<>(List.of((Access_Contract_Summary[]) summaries)));
	}

	public static boolean setContractSubscriptionNoException(Device server, Access_Contract_Summary summary, boolean subscribe) {
		// Only a response equal to Boolean true gives true; an empty answer falls back to false,
		// and any other object, even the string "true", compares unequal.
		return invoke(server, "setContractSubscription", null, "identifier", String.valueOf(summary.identifier), "subscribe", String.valueOf(subscribe)).orElse(false).equals(true);
	}

	public static Optional<Access_Contract> getContractNoException(Device server, long identifier) {
		return invoke(server, "getContract", null, "identifier", String.valueOf(identifier)).map(Access_Contract.class::cast);
	}

	public static boolean setContractNoException(Device server, Access_Contract contract) {
		return invoke(server, "setContract", contract).orElse(false).equals(true);
	}
}
