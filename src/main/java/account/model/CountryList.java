/*
 * Wraps the Country entries that Gson reads from a JSON "data" array. toString prints the whole
 * list through each Country's own toString.
 */
package account.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CountryList implements Serializable {
    @SerializedName("data")
    public List<Country> countries;

    public List<Country> getCountries() {
        return countries;
    }

    public void setCountries(List<Country> countries) {
        this.countries = countries;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("Countries{");
        sb.append("countries=").append(countries);
        sb.append('}');
        return sb.toString();
    }
}
