/*
 * Sends GET and POST requests through HttpURLConnection and wraps each status code and body in a
 * Response. post either form-encodes its parameters or builds a multipart body in memory, and both
 * paths end in request. When authenticate is true, request adds a Basic Authorization header from
 * the userId and password set beforehand. Bodies of error statuses are returned like any other, so
 * callers decide what a status means.
 */
package brarolor.api.http;

import brarolor.api.BraroLorException;
import brarolor.file.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Couche HTTP de BraroLor : GET et POST avec authentification Basic. Une reponse de tout statut
 * est rendue telle quelle ; seule une connexion echouee leve BraroLorException.
 */
public class HttpClient {
	/**
	 * Separates the multipart parts: post writes it after "--" before each part and after "--"
	 * with a trailing "--" at the end, and the Content-Type header names it as well.
	 */
	private static final String BOUNDARY = "----DorvaToBoundary7d93a1";
	private Log log;
	private String userId;
	private String password;

	public HttpClient(Log log) {
		this.log = log;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public Response get(String url, boolean authenticate) throws BraroLorException {
		return request("GET", url, authenticate, null, null);
	}

	/**
	 * Envoi multipart/form-data si multipart (un parametre portant un flux est le fichier),
	 * sinon un corps form-encoded.
	 */
	public Response post(String url, PostParameter[] params, boolean authenticate, boolean multipart) throws BraroLorException {
		if (!multipart) {
			return request("POST", url, authenticate, "application/x-www-form-urlencoded",
					encodeParameters(params).getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			for (PostParameter param : params) {
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getName() + "\"").getBytes(StandardCharsets.UTF_8));
				// A parameter holding a stream becomes a JPEG file part named after the parameter;
				// for example, the name "media" gives the filename "media.jpg".
				if (param.getFile() != null) {
					body.write(("; filename=\"" + param.getName() + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
					param.getFile().transferTo(body);
				} else {
					body.write(("\r\n\r\n" + param.getValue()).getBytes(StandardCharsets.UTF_8));
				}
				body.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			body.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new BraroLorException("Lecture du fichier a envoyer impossible", e);
		}
		return request("POST", url, authenticate, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
	}

	public String encodeParameters(PostParameter[] params) {
		StringBuilder encoded = new StringBuilder();
		for (PostParameter param : params) {
			if (encoded.length() > 0) {
				encoded.append('&');
			}
			encoded.append(URLEncoder.encode(param.getName(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
		}
		return encoded.toString();
	}

	private Response request(String method, String url, boolean authenticate, String contentType, byte[] body) throws BraroLorException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			if (authenticate) {
				// The credentials are read at call time, so setUserId and setPassword must be
				// called before any authenticated request; an unset field is joined as the text
				// "null".
				String credentials = userId + ":" + password;
				connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
			}
			if (body != null) {
				// setDoOutput must come before getOutputStream, and the body must be written
				// before getResponseCode sends the request and reads the status.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int statusCode = connection.getResponseCode();
			// For statuses of 400 and above, getErrorStream may return null when there is no body;
			// that case gives an empty array instead of an exception, so a 401 with no body yields
			// Response(401, []).
			InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			byte[] answer = in == null ? new byte[0] : in.readAllBytes();
			if (in != null) {
				in.close();
			}
			return new Response(statusCode, answer);
		} catch (IOException e) {
			throw new BraroLorException(method + " " + url + " : connexion impossible", e);
		}
	}
}
