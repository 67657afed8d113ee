package lk.cipher.radio.datamodel;

/**
 * One radio channel, filled by Gson from the server's JSON by field name, or from a favourites row.
 */
public class RadioDataModel {
	/**
	 * Field names are the JSON keys Gson matches, so renaming one, such as logo_url, leaves it
	 * unset after parsing.
	 */
	private int id;
	private String title;
	private String url;
	private String desc;
	private String logo_url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}
}
