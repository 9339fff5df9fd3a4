/*
 * Builds each endpoint client through RequestInitializer.initRequest on a mock HTTP transport. For
 * each call it checks the method and URL sent, the request body, and that the fixed JSON answer
 * parses into the returned model. The transport keeps only the latest request, so each assertCall
 * must follow its own execute.
 */
package com.pelvolio.billing;

import static org.junit.Assert.assertEquals;

import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.testing.http.MockHttpTransport;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;
import com.pelvolio.billing.anumati.AnumatiClientBuilder;
import com.pelvolio.billing.anumati.model.AnuvartanamPayload;
import com.pelvolio.billing.anuvartanam.AnuvartanamClient;
import com.pelvolio.billing.lavadevi.LavadeviClient;
import com.pelvolio.billing.lavadevi.model.LavadeviModel;
import com.pelvolio.billing.meghasandeshika.MeghasandeshikaClient;
import com.pelvolio.billing.meghasandeshika.MeghasandeshikaResource;
import com.pelvolio.billing.meghasandeshika.model.MeghasandeshikaModel;
import com.pelvolio.billing.namodu.NamoduClient;
import com.pelvolio.billing.namodu.model.NamoduModel;

import org.junit.Test;

/** Each endpoint client, built the way RegistrationService builds it, against a mock transport. */
public class EndpointClientsTest {

	/**
	 * Root URL of most clients built here; the anumati client sends to its own host, as its
	 * assertions show.
	 */
	private static final String ROOT = "https://endpoints.example/_ah/api/";
	private static final String ANSWER = "{\"sanjnya\":\"k\",\"vivaralu\":\"answer\"}";

	private final JsonFactory json = GsonFactory.getDefaultInstance();
	private String sent;
	private MockLowLevelHttpRequest request;
	/**
	 * Every mocked response returns this body, and its vivaralu value "answer" is what assertCall
	 * expects back.
	 */
	private String answer = ANSWER;

	/**
	 * Each built request overwrites sent and request, so both describe only the most recent call.
	 */
	private final MockHttpTransport transport = new MockHttpTransport() {
		@Override
		public LowLevelHttpRequest buildRequest(String method, String url) {
			sent = method + " " + url;
			request = new MockLowLevelHttpRequest(url).setResponse(new MockLowLevelHttpResponse()
					.setStatusCode(200).setContentType("application/json").setContent(answer));
			return request;
		}
	};

	/**
	 * Compares the latest call with the expected "METHOD url" string and body, then checks that
	 * vivaralu from the answer reached the parsed model.
	 */
	private void assertCall(String methodUrl, String body, GenericJson parsed) throws Exception {
		assertEquals(methodUrl, sent);
		assertEquals(body, request.getContentAsString());
		assertEquals("answer", parsed.get("vivaralu"));
	}

	@Test
	public void getRequestsPutTheEncodedKeyInThePath() throws Exception {
		AnuvartanamClient check = RequestInitializer.initRequest(new AnuvartanamClient(transport, json, null));
		check.setApplicationName("com.pelvolio.roundtrip");
		// The key a/b+c= is sent with the slash percent-encoded as %2F while + and = are left as
		// they are, and a GET sends an empty body.
		assertCall("GET " + ROOT + "anuvartanamendpoint/v1/anuvartanam/a%2Fb+c=", "",
				check.getAnuvartanamResource().get("a/b+c=").execute());

		MeghasandeshikaClient order = RequestInitializer.initRequest(new MeghasandeshikaClient(transport, json, null));
		assertCall("GET " + ROOT + "meghasandeshikaendpoint/v1/meghasandeshika/k", "",
				order.getMeghasandeshikaResource().get("k").execute());

		AnumatiClientBuilder reg = RequestInitializer.initRequest(new AnumatiClientBuilder(transport, json, null));
		// The anumati builder's client returns an AnuvartanamPayload, and its URL uses a different
		// host from ROOT.
		AnuvartanamPayload stat = reg.buildClient().get("k").execute();
		assertCall("GET https://billing-backend.example/_ah/api/anumatiendpoint/v1/anumati/k", "", stat);
	}

	@Test
	public void insertAndUpdateSendTheModelAsJsonBody() throws Exception {
		// Every model below is set to sanjnya k and vivaralu v, so each request body must
		// serialize to exactly this JSON, fields in this order.
		String body = "{\"sanjnya\":\"k\",\"vivaralu\":\"v\"}";
		AnumatiClientBuilder reg = RequestInitializer.initRequest(new AnumatiClientBuilder(transport, json, null));
		// The anumati insert goes out as PUT, while the other clients' inserts are POST.
		assertCall("PUT https://billing-backend.example/_ah/api/anumatiendpoint/v1/anumati", body,
				reg.buildClient().insert(new AnuvartanamPayload().setSanjnya("k").setVivaralu("v")).execute());

		MeghasandeshikaResource order = RequestInitializer.initRequest(new MeghasandeshikaClient(transport, json, null))
				.getMeghasandeshikaResource();
		MeghasandeshikaModel megh = new MeghasandeshikaModel().setSanjnya("k").setVivaralu("v");
		assertCall("POST " + ROOT + "meghasandeshikaendpoint/v1/meghasandeshika", body, order.insert(megh).execute());
		// For the same model, meghasandeshika insert uses POST and update uses PUT, both on the
		// same path.
		assertCall("PUT " + ROOT + "meghasandeshikaendpoint/v1/meghasandeshika", body, order.update(megh).execute());

		NamoduClient trial = RequestInitializer.initRequest(new NamoduClient(transport, json, null));
		assertCall("POST " + ROOT + "namoduendpoint/v1/namodu", body,
				trial.getNamoduResource().insert(new NamoduModel().setSanjnya("k").setVivaralu("v")).execute());

		LavadeviClient purchase = RequestInitializer.initRequest(new LavadeviClient(transport, json, null));
		LavadeviModel sold = purchase.getLavadeviResource().insert(new LavadeviModel().setSanjnya("k").setVivaralu("v")).execute();
		assertCall("POST " + ROOT + "lavadeviendpoint/v1/lavadevi", body, sold);
		// Also checks the typed getter, beyond the generic map lookup in assertCall.
		assertEquals("answer", sold.getVivaralu());
	}
}
