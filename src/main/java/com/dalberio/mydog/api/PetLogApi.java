/*
 * Sends requests to a pet registry's SOAP web service and turns its replies into response model
 * objects. Each public method builds an inner request document, wraps it as CDATA text inside a
 * SOAP envelope, and posts it through doConnection with its own endpoint and SOAPAction. The reply
 * is parsed twice. getDocument parses the envelope, getXmlElement pulls the text of the
 * operation's result element, and that text is parsed again as a document whose fields fill the
 * response. Every public method catches all exceptions and returns null when no response object
 * was built; the class has no fields, so calls share no state and need no order.
 */
package com.dalberio.mydog.api;

import android.util.Base64;

import com.dalberio.mydog.model.FoundPetResponse;
import com.dalberio.mydog.model.LookupChipResponse;
import com.dalberio.mydog.model.LostPetAlert;
import com.dalberio.mydog.model.LostPetAlertResponse;
import com.dalberio.mydog.model.OwnerDetails;
import com.dalberio.mydog.model.OwnerDetailsResponse;
import com.dalberio.mydog.model.ValidateChipResponse;
import com.dalberio.mydog.model.ValidationError;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Responsible for pushing SOAP requests to PetLog and parsing the response.
 */
public class PetLogApi {

	/**
	 * Checks a chip against the registry with the given identity details. It returns status, text,
	 * animal name, premium and chip status, or null when sending, parsing or result extraction
	 * fails at any stage.
	 */
	public ValidateChipResponse validateChip(String chipNumber, String petLogId, String email, String phone) {
		
		// Stays null unless both parses and the result lookup succeed, which is how callers tell a
		// failure apart from a registry reply.
		ValidateChipResponse response = null;
				
		StringBuffer xmlData = new StringBuffer();
		xmlData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xmlData.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
		xmlData.append("<soapenv:Header/>");
		xmlData.append("<soapenv:Body>");
		xmlData.append("<tem:ValidateChip>");
		xmlData.append("<tem:xml>");
		// The inner document goes inside a CDATA section, so the service receives it as plain text
		// of the xml parameter rather than as child elements of the SOAP body. escapeXml keeps
		// each value from closing that section.
		xmlData.append("<![CDATA[<PetlogValidateChip>");
		// Each value passes through escapeXml, so a null argument is sent as the text "null"
		// rather than left out.
		xmlData.append("<ChipNumber>" + escapeXml(chipNumber) + "</ChipNumber>");
		xmlData.append("<Source>MyDog-Android-2</Source>");
		xmlData.append("<PetlogID>" + escapeXml(petLogId) + "</PetlogID>");
		xmlData.append("<Email>" + escapeXml(email) + "</Email>");
		// Only the mobile number is optional here: a null or empty phone leaves out the TelMobile
		// element entirely instead of sending "null".
		if (phone != null && phone.length() > 0) {
			xmlData.append("<TelMobile>" + escapeXml(phone) + "</TelMobile>");
		}
		xmlData.append("</PetlogValidateChip>]]>");
		xmlData.append("</tem:xml>");
		xmlData.append("</tem:ValidateChip>");
		xmlData.append("</soapenv:Body>");
		xmlData.append("</soapenv:Envelope>");
		
		try {
		
			// doConnection throws on network or HTTP client errors, and the catch below turns that
			// into a null return.
			String rawResponse = this.doConnection(xmlData.toString(),
					"https://services.petregistry.example/petlog-wcf-svc/lostFoundValidate/Live/PetlogValidateChip.svc",
					"http://tempuri.org/IPetlogValidateChip/ValidateChip");

			// Each nested check gates the next stage. getDocument throws on bad input, so a
			// malformed reply also ends in the catch.
			if (rawResponse != null) {
				// parse the response and get the extracted values
				Document doc1 = getDocument(rawResponse);
				if (doc1 != null) {
					// extract the xml
					String xml = getXmlElement(doc1, "ValidateChipResult");
					if (xml != null) {
						Document doc2 = getDocument(xml);
						if (doc2 != null) {
							// create the response
							response = new ValidateChipResponse();
							// The raw reply, the extracted inner xml and the sent request are all
							// kept on the response next to the parsed fields; any field whose
							// element is absent is set to null by getXmlElement.
							response.setRawResponse(rawResponse);
							response.setXml(xml);
							response.setRawRequest(xmlData.toString());
							response.setStatus(getXmlElement(doc2, "Status"));
							response.setText(getXmlElement(doc2, "Text"));
							response.setAnimalName(getXmlElement(doc2, "AnimalName"));
							response.setPremium(getXmlElement(doc2, "Premium"));
							response.setChipStatus(getXmlElement(doc2, "ChipStatus"));
						}
					}
				}
			}
		}
		catch(Exception e) {
			// The exception is only printed, so the caller sees null and no cause.
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Looks up a chip by number alone and returns status, text and premium, or null on any
	 * failure. It follows the same build, send and double-parse steps as validateChip.
	 */
	public LookupChipResponse lookupChip(String chipNumber) {
		LookupChipResponse response = null;
		
		StringBuffer xmlData = new StringBuffer();
		xmlData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xmlData.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
		xmlData.append("<soapenv:Header/>");
		xmlData.append("<soapenv:Body>");
		xmlData.append("<tem:LookupChipOnly>");
		xmlData.append("<tem:xml>");
		xmlData.append("<![CDATA[<PetlogLookupChipOnly>");
		xmlData.append("<ChipNumber>" + escapeXml(chipNumber) + "</ChipNumber>");
		xmlData.append("<Source>MyDog-Android-2</Source>");
		xmlData.append("</PetlogLookupChipOnly>]]>");
		xmlData.append("</tem:xml>");
		xmlData.append("</tem:LookupChipOnly>");
		xmlData.append("</soapenv:Body>");
		xmlData.append("</soapenv:Envelope>");
		
		try {
		
			// Shares its endpoint with lookupUser but selects the LookupChipOnly operation through
			// the SOAPAction header.
			String rawResponse = this.doConnection(xmlData.toString(),
					"https://services.petregistry.example/petlog-wcf-svc/lookup/Live/PetlogLookup.svc",
					"http://tempuri.org/IPetlogLookup/LookupChipOnly");

			if (rawResponse != null) {
				// parse the response and get the extracted values
				Document doc1 = getDocument(rawResponse);
				if (doc1 != null) {
					// extract the xml
					String xml = getXmlElement(doc1, "LookupChipOnlyResult");
					if (xml != null) {
						Document doc2 = getDocument(xml);
						if (doc2 != null) {
							// create the response
							response = new LookupChipResponse();
							response.setRawResponse(rawResponse);
							response.setXml(xml);
							response.setRawRequest(xmlData.toString());
							response.setStatus(getXmlElement(doc2, "Status"));
							response.setText(getXmlElement(doc2, "Text"));
							response.setPremium(getXmlElement(doc2, "Premium"));
						}
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Fetches the keeper's contact details for a chip and registry id. The owner fields come from
	 * getOwnerDetails and stay null if the reply holds no contact of type "Owners Address".
	 */
	public OwnerDetailsResponse lookupUser(String chipNumber, String petLogId) {
		OwnerDetailsResponse response = null;
		
		StringBuffer xmlData = new StringBuffer();
		xmlData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xmlData.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
		xmlData.append("<soapenv:Header/>");
		xmlData.append("<soapenv:Body>");
		xmlData.append("<tem:Lookup>");
		xmlData.append("<tem:xml>");
		xmlData.append("<![CDATA[<PetlogLookupChip>");
		xmlData.append("<ChipNumber>" + escapeXml(chipNumber) + "</ChipNumber>");
		xmlData.append("<Source>MyDog-Android-2</Source>");
		xmlData.append("<PetlogID>" + escapeXml(petLogId) + "</PetlogID>");
		// The reason is fixed to KEEPER for every lookup made through this method.
		xmlData.append("<Reason>KEEPER</Reason>");
		xmlData.append("</PetlogLookupChip>]]>");
		xmlData.append("</tem:xml>");
		xmlData.append("</tem:Lookup>");
		xmlData.append("</soapenv:Body>");
		xmlData.append("</soapenv:Envelope>");
		
		try {
		
			String rawResponse = this.doConnection(xmlData.toString(),
					"https://services.petregistry.example/petlog-wcf-svc/lookup/Live/PetlogLookup.svc",
					"http://tempuri.org/IPetlogLookup/Lookup");

			if (rawResponse != null) {
				// parse the response and get the extracted values
				Document doc1 = getDocument(rawResponse);
				if (doc1 != null) {
					// extract the xml
					String xml = getXmlElement(doc1, "LookupResult");
					if (xml != null) {
						Document doc2 = getDocument(xml);
						if (doc2 != null) {
							// create the response
							response = new OwnerDetailsResponse();
							response.setRawResponse(rawResponse);
							response.setXml(xml);
							response.setRawRequest(xmlData.toString());
							response.setStatus(getXmlElement(doc2, "Status"));
							response.setText(getXmlElement(doc2, "Text"));
							response.setOwnerDetails(getOwnerDetails(doc2, "Contact"));
						}
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Raises a lost-pet alert with the pet's location and a contact. The reply's AlertSent value
	 * is passed through as text and not interpreted.
	 */
	public LostPetAlertResponse lostPetAlert(LostPetAlert lostPetAlert) {
		LostPetAlertResponse response = null;
		
		StringBuffer xmlData = new StringBuffer();
		xmlData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xmlData.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
		xmlData.append("<soapenv:Header/>");
		xmlData.append("<soapenv:Body>");
		xmlData.append("<tem:LostPet>");
		xmlData.append("<tem:xml>");
		xmlData.append("<![CDATA[<PetlogLostPet>");
		xmlData.append("<ChipNumber>" + escapeXml(lostPetAlert.getChipNumber()) + "</ChipNumber>");
		xmlData.append("<Source>MyDog-Android-2</Source>");
		xmlData.append("<PetlogID>" + escapeXml(lostPetAlert.getPetLogId()) + "</PetlogID>");
		// escapeXml takes any object and converts it with String.valueOf, so the coordinates are
		// sent in whatever text form their getters produce.
		xmlData.append("<GPSLongitude>" + escapeXml(lostPetAlert.getGPSLongitude()) + "</GPSLongitude>");
		xmlData.append("<GPSLatitude>" + escapeXml(lostPetAlert.getGPSLatitude()) + "</GPSLatitude>");
		xmlData.append("<ContactName>" + escapeXml(lostPetAlert.getContactName()) + "</ContactName>");
		xmlData.append("<ContactNumber>" + escapeXml(lostPetAlert.getContactNumber()) + "</ContactNumber>");
		// Comments is always sent empty.
		xmlData.append("<Comments></Comments>");
		xmlData.append("</PetlogLostPet>]]>");
		xmlData.append("</tem:xml>");
		xmlData.append("</tem:LostPet>");
		xmlData.append("</soapenv:Body>");
		xmlData.append("</soapenv:Envelope>");
		
		try {
		
			String rawResponse = doConnection(xmlData.toString(),
					"https://services.petregistry.example/petlog-wcf-svc/lostFoundValidate/Live/PetlogLostPet.svc",
					"http://tempuri.org/IPetlogLostPet/LostPet");

			if (rawResponse != null) {
				// parse the response and get the extracted values
				Document doc1 = getDocument(rawResponse);
				if (doc1 != null) {
					// extract the xml
					String xml = getXmlElement(doc1, "LostPetResult");
					if (xml != null) {
						Document doc2 = getDocument(xml);
						if (doc2 != null) {
							// create the response
							response = new LostPetAlertResponse();
							response.setRawResponse(rawResponse);
							response.setXml(xml);
							response.setRawRequest(xmlData.toString());
							response.setStatus(getXmlElement(doc2, "Status"));
							response.setText(getXmlElement(doc2, "Text"));
							response.setAlertSent(getXmlElement(doc2, "AlertSent"));
						}
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Reports a found pet using the same LostPetAlert model as lostPetAlert. It sends only the
	 * chip, id and contact fields with no coordinates, and reads only Status and Text back.
	 */
	public FoundPetResponse foundPet(LostPetAlert lostPetAlert) {
		FoundPetResponse response = null;
		
		StringBuffer xmlData = new StringBuffer();
		xmlData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xmlData.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
		xmlData.append("<soapenv:Header/>");
		xmlData.append("<soapenv:Body>");
		xmlData.append("<tem:FoundPet>");
		xmlData.append("<tem:xml>");
		xmlData.append("<![CDATA[<PetlogFoundPet>");
		xmlData.append("<ChipNumber>" + escapeXml(lostPetAlert.getChipNumber()) + "</ChipNumber>");
		xmlData.append("<Source>MyDog-Android-2</Source>");
		xmlData.append("<PetlogID>" + escapeXml(lostPetAlert.getPetLogId()) + "</PetlogID>");
		xmlData.append("<ContactName>" + escapeXml(lostPetAlert.getContactName()) + "</ContactName>");
		xmlData.append("<ContactNumber>" + escapeXml(lostPetAlert.getContactNumber()) + "</ContactNumber>");
		xmlData.append("<Comments></Comments>");
		xmlData.append("</PetlogFoundPet>]]>");
		xmlData.append("</tem:xml>");
		xmlData.append("</tem:FoundPet>");
		xmlData.append("</soapenv:Body>");
		xmlData.append("</soapenv:Envelope>");
		
		try {
		
			String rawResponse = doConnection(xmlData.toString(),
					"https://services.petregistry.example/petlog-wcf-svc/lostFoundValidate/Live/PetlogFoundPet.svc",
					"http://tempuri.org/IPetlogFoundPet/FoundPet");

			if (rawResponse != null) {
				// parse the response and get the extracted values
				Document doc1 = getDocument(rawResponse);
				if (doc1 != null) {
					// extract the xml
					String xml = getXmlElement(doc1, "FoundPetResult");
					if (xml != null) {
						Document doc2 = getDocument(xml);
						if (doc2 != null) {
							// create the response
							response = new FoundPetResponse();
							response.setRawResponse(rawResponse);
							response.setXml(xml);
							response.setRawRequest(xmlData.toString());
							response.setStatus(getXmlElement(doc2, "Status"));
							response.setText(getXmlElement(doc2, "Text"));
						}
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Sends a full owner contact record for a chip and returns status and text, plus validation
	 * errors when the status is anything but OK. On failure it returns null, as the other methods
	 * do.
	 */
	public OwnerDetailsResponse updateOwnerDetails(OwnerDetails ownerDetails) {

		OwnerDetailsResponse response = null;
		
		StringBuffer xmlData = new StringBuffer();
		xmlData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xmlData.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
		xmlData.append("<soapenv:Header/>");
		xmlData.append("<soapenv:Body>");
		xmlData.append("<tem:UpdateOwnerDetails>");
		// This operation's parameter is named xmlIn, unlike the xml parameter used by the other
		// operations.
		xmlData.append("<tem:xmlIn>");
		xmlData.append("<![CDATA[<PetlogUpdateOwnerDetails>");
		xmlData.append("<ChipNumber>" + escapeXml(ownerDetails.getChipNumber()) + "</ChipNumber>");
		xmlData.append("<Source>MyDog-Android-2</Source>");
		xmlData.append("<PetlogID>" + escapeXml(ownerDetails.getPetLogId()) + "</PetlogID>");
		// The contact type attribute and AddrSource both use "Owners Address", the same value
		// getOwnerDetails looks for when reading contacts back.
		xmlData.append("<Contact type=\"Owners Address\">");
		xmlData.append("<AddrSource>Owners Address</AddrSource>");
		xmlData.append("<TitleId>" + escapeXml(ownerDetails.getTitle()) + "</TitleId>");
		xmlData.append("<Initials>" + escapeXml(ownerDetails.getInitials()) + "</Initials>");
		xmlData.append("<Forename>" + escapeXml(ownerDetails.getForename()) + "</Forename>");
		xmlData.append("<Surname>" + escapeXml(ownerDetails.getSurname()) + "</Surname>");
		xmlData.append("<Addr1>" + escapeXml(ownerDetails.getAddr1()) + "</Addr1>");
		xmlData.append("<Addr2>" + escapeXml(ownerDetails.getAddr2()) + "</Addr2>");
		xmlData.append("<Addr3>" + escapeXml(ownerDetails.getAddr3()) + "</Addr3>");
		xmlData.append("<Addr4>" + escapeXml(ownerDetails.getAddr4()) + "</Addr4>");
		xmlData.append("<County>" + escapeXml(ownerDetails.getCounty()) + "</County>");
		xmlData.append("<EmailAddress>" + escapeXml(ownerDetails.getEmailAddress()) + "</EmailAddress>");
		xmlData.append("<PostCode>" + escapeXml(ownerDetails.getPostCode()) + "</PostCode>");
		xmlData.append("<Country>" + escapeXml(ownerDetails.getCountry()) + "</Country>");
		xmlData.append("<TelDay>" + escapeXml(ownerDetails.getTelDay()) + "</TelDay>");
		xmlData.append("<TelEvening>" + escapeXml(ownerDetails.getTelEvening()) + "</TelEvening>");
		xmlData.append("<TelEmergency>" + escapeXml(ownerDetails.getTelEmergency()) + "</TelEmergency>");
		xmlData.append("<TelMobile>" + escapeXml(ownerDetails.getTelMobile()) + "</TelMobile>");
		xmlData.append("</Contact>");
		xmlData.append("</PetlogUpdateOwnerDetails>]]>");
		xmlData.append("</tem:xmlIn>");
		xmlData.append("</tem:UpdateOwnerDetails>");
		xmlData.append("</soapenv:Body>");
		xmlData.append("</soapenv:Envelope>");
		
		try {
		
			String rawResponse = doConnection(xmlData.toString(),
					"https://services.petregistry.example/petlog-wcf-svc/UpdateOwnerDetails/Live/PetlogUpdateOwnerDetailsService.svc",
					"http://tempuri.org/IPetlogUpdateOwnerDetails/UpdateOwnerDetails");

			if (rawResponse != null) {
				// parse the response and get the extracted values
				Document doc1 = getDocument(rawResponse);
				if (doc1 != null) {
					// extract the xml
					String xml = getXmlElement(doc1, "UpdateOwnerDetailsResult");
					if (xml != null) {
						Document doc2 = getDocument(xml);
						if (doc2 != null) {
							// create the response
							response = new OwnerDetailsResponse();
							response.setRawResponse(rawResponse);
							response.setXml(xml);
							response.setRawRequest(xmlData.toString());
							response.setStatus(getXmlElement(doc2, "Status"));
							response.setText(getXmlElement(doc2, "Text"));
							// The comparison is case-sensitive, so a status of "ok" would also
							// collect validation errors. When the status is exactly OK, the error
							// list is left unset.
							if (!response.getStatus().equals("OK")) {
								response.setValidationErrors(getValidationErrorList(doc2, "ValidationError"));
							}
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Escapes a value for use as element text inside the embedded request xml.
	 */
	private String escapeXml(Object value) {
		// Ampersands are replaced first so the entities added by the later replacements are not
		// escaped a second time; "A&B<C" becomes "A&amp;B&lt;C". A null value goes through
		// String.valueOf and is sent as the text "null". Because '>' is escaped, a value
		// containing "]]>" cannot end the surrounding CDATA section early.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/**
	 * Posts the SOAP envelope to the given URL and returns the whole response body as a string.
	 */
	private String doConnection(String xmlData, String url, String soapAction) throws Exception {
		
		// The registry host can be pointed elsewhere (a test server) by the mydog.petlog.host property.
		HttpPost httpPost = new HttpPost(url.replace("https://services.petregistry.example",
				System.getProperty("mydog.petlog.host", "https://services.petregistry.example")));

		// The body is encoded as UTF-8, matching the charset declared in the XML prolog and in the
		// Content-Type header set next.
		StringEntity se = new StringEntity(xmlData, "UTF-8");
		se.setContentType("text/xml");
		httpPost.setHeader("Content-Type", "text/xml; charset=utf-8");
		httpPost.setHeader("SOAPAction", soapAction);
        // Builds an HTTP Basic Authorization value from a fixed user:password string. NO_WRAP
        // keeps the Base64 output on one line, since a line break inside the header value would
        // corrupt it.
        byte[] encodeAuth = Base64.encode("YOUR_USERNAME:YOUR_PASSWORD"
                .getBytes(), Base64.NO_WRAP);
        String authHeader = "Basic " + new String(encodeAuth);
        httpPost.setHeader("Authorization", authHeader);
		
		httpPost.setEntity(se);

		// Send HTTP POST Request
		HttpClient httpClient = new DefaultHttpClient();
		// A new client is created for each call. The body is returned whatever the HTTP status, so
		// an error reply reaches the caller's parser, where a missing result element yields null.
		BasicHttpResponse httpResponse = (BasicHttpResponse) httpClient.execute(httpPost);
		
		// get response entity
		HttpEntity httpEntity = httpResponse.getEntity();

		// convert response to string
		return EntityUtils.toString(httpEntity);
	}
	
	/**
	 * Gets the XML Document from a string of xml.
	 * 
	 * @param xml The xml string to convert to a document.
	 * @return The converted xml document.
	 * @throws Exception
	 */
	private Document getDocument(String xml) throws Exception {
		
		// A new factory is made for each call. At its default it is not namespace aware, so
		// element names keep their prefixes and tag lookups must match the name as written.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Where the parser supports this feature, any document with a DOCTYPE declaration is
			// rejected with a parse exception, which the public methods turn into a null response.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// the platform parser does not support this feature
		}
		// Entity references are not expanded into their replacement text.
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(xml));

		// Malformed input makes parse throw rather than return a document.
		return db.parse(is);
	}
	
	/**
	 * Gets the content of a given tag name.
	 * 
	 * @param document The document to look for the tag name.
	 * @param tagName The tag name to get the content of.
	 * @return The content of the tag or null if not found.
	 */
	private String getXmlElement(Document document, String tagName) {
		
		// getTextContent joins the text of all descendants, so for a result element carrying
		// escaped or CDATA inner XML it returns that XML as one string.
		String nodeContent = null;
		NodeList nl;

		// Searches the whole document in document order. With duplicate tags only the first is
		// read, and a missing tag gives null.
		nl = document.getElementsByTagName(tagName);
		if (nl != null && nl.getLength() > 0) {
			nodeContent = nl.item(0).getTextContent();
		}
		
		return nodeContent;
	}
	
	/**
	 * Turns every element with the given name into a ValidationError by reading its ErrorField and
	 * ErrorMessage children; an element missing either one leaves that property null.
	 */
	private List<ValidationError> getValidationErrorList(Document document,
            String tagName) {
		
		List<ValidationError> errors = null;
		
		NodeList nl = document.getElementsByTagName(tagName);
		
		// getElementsByTagName returns a list even when nothing matches, so a reply with no errors
		// yields an empty list rather than null.
		if (nl != null) {
			errors = new ArrayList<ValidationError>();
			for (int i = 0; i < nl.getLength(); i++) {
				ValidationError vError = new ValidationError();
				// The cast holds because getElementsByTagName matches elements only.
				Element element = (Element)nl.item(i);
				// Only direct children are examined, so an ErrorField nested deeper is ignored; if
				// a child name repeats, the last one wins.
				NodeList children = element.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node child = children.item(j);
					if (child.getNodeName().equals("ErrorField")) {
						vError.setField(child.getTextContent());
					}
					if (child.getNodeName().equals("ErrorMessage")) {
						vError.setMessage(child.getTextContent());
					}
				}
				errors.add(vError);
			}
		}
		return errors;
	}
	
	/**
	 * Builds OwnerDetails from Contact elements whose type attribute equals "Owners Address". Each
	 * match replaces the previous one, so the last in document order is returned, and null if none
	 * match.
	 */
	private OwnerDetails getOwnerDetails(Document document, String tagName) {

		OwnerDetails ownerDetails = null;
		
		NodeList nl = document.getElementsByTagName(tagName);
		
		if (nl != null) {
			for (int i = 0; i < nl.getLength(); i++) {
				Element element = (Element)nl.item(i);
				// Contacts of any other type, or with no type attribute, are skipped.
				if (element.hasAttribute("type") && element.getAttribute("type").equals("Owners Address")) {
					ownerDetails = new OwnerDetails();
					NodeList children = element.getChildNodes();
					// Only direct children are mapped, by exact element name. Unknown names are
					// ignored, an absent element leaves its field null, and ChipNumber and
					// PetlogID are not read here.
					for (int j = 0; j < children.getLength(); j++) {
						Node child = children.item(j);
						if (child.getNodeName().equals("TitleId")) {
							ownerDetails.setTitle(child.getTextContent());
						}
						if (child.getNodeName().equals("Initials")) {
							ownerDetails.setInitials(child.getTextContent());
						}
						if (child.getNodeName().equals("Forename")) {
							ownerDetails.setForename(child.getTextContent());
						}
						if (child.getNodeName().equals("Surname")) {
							ownerDetails.setSurname(child.getTextContent());
						}
						if (child.getNodeName().equals("Addr1")) {
							ownerDetails.setAddr1(child.getTextContent());
						}
						if (child.getNodeName().equals("Addr2")) {
							ownerDetails.setAddr2(child.getTextContent());
						}
						if (child.getNodeName().equals("Addr3")) {
							ownerDetails.setAddr3(child.getTextContent());
						}
						if (child.getNodeName().equals("Addr4")) {
							ownerDetails.setAddr4(child.getTextContent());
						}
						if (child.getNodeName().equals("County")) {
							ownerDetails.setCounty(child.getTextContent());
						}
						if (child.getNodeName().equals("PostCode")) {
							ownerDetails.setPostCode(child.getTextContent());
						}
						if (child.getNodeName().equals("Country")) {
							ownerDetails.setCountry(child.getTextContent());
						}
						if (child.getNodeName().equals("TelDay")) {
							ownerDetails.setTelDay(child.getTextContent());
						}
						if (child.getNodeName().equals("TelEvening")) {
							ownerDetails.setTelEvening(child.getTextContent());
						}
						if (child.getNodeName().equals("TelEmergency")) {
							ownerDetails.setTelEmergency(child.getTextContent());
						}
						if (child.getNodeName().equals("TelMobile")) {
							ownerDetails.setTelMobile(child.getTextContent());
						}
						if (child.getNodeName().equals("EmailAddress")) {
							ownerDetails.setEmailAddress(child.getTextContent());
						}
					}
				}
			}
		}
		
		return ownerDetails;
	}
}
