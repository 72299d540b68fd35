package org.elteren.service.accessor.db;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.elteren.service.entity.db.City;
import org.elteren.service.entity.db.Prefecture;
import org.elteren.service.entity.db.Region;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;

/**
 * Accessor of City. The area accessors load the area master data of {@code area.tsv} (class path)
 * into the database on first use when it holds no city yet.
 */
public class CityAccessor extends AbstractAccessor<City> {

	private static final Logger LOGGER = Logger.getLogger(CityAccessor.class);

	private static final String AREA_DATA = "/area.tsv";

	private static boolean loaded;

	public CityAccessor() {
		super(City.class);
		loadAreaData();
	}

	/**
	 * @param cityName a name of the city in one language, e.g. "All"
	 * @return the cities of the prefecture with this name
	 */
	public List<City> getByNameAndPrefecture(String cityName, int prefectureId) {
		return find("prefectureId == :prefectureId && name.indexOf(:name) >= 0", "id ascending", null, prefectureId,
				"\"" + cityName + "\"");
	}

	public List<City> getListByPrefectureId(int prefectureId, String sortField1, SortOrder sortOrder1,
			String sortField2, SortOrder sortOrder2, Index index) {
		return find("prefectureId == :prefectureId",
				ordering(sortField1, sortOrder1) + ", " + ordering(sortField2, sortOrder2) + ", id ascending", index,
				prefectureId);
	}

	/**
	 * @return the cities whose name or display name, in any language, contains the term (case ignored)
	 */
	public List<City> getListByTerm(String term, Index index) {
		String lower = term == null ? "" : term.toLowerCase();
		List<City> result = new ArrayList<City>();
		int position = 0;
		// The name alone: a prefecture's "all" city is put on top by AreaLogic, not found here.
		for (City city : find("name.toLowerCase().indexOf(:term) >= 0", "id ascending", null, lower)) {
			if (nameContains(city.getName(), lower) && index.contains(position++)) {
				result.add(city);
			}
		}
		return result;
	}

	/**
	 * @param json a name, JSON keyed by language code
	 * @param lower a term in lower case
	 * @return true if a value of the name contains the term
	 */
	static boolean nameContains(String json, String lower) {
		JSONObject names = JSONObject.fromObject(json);
		for (Iterator<?> keys = names.keys(); keys.hasNext();) {
			if (names.getString(keys.next().toString()).toLowerCase().contains(lower)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads the regions, prefectures and cities of area.tsv once, when there is no city yet.
	 */
	static synchronized void loadAreaData() {
		if (loaded) {
			return;
		}
		loaded = true;
		CityAccessor cityAccessor = new CityAccessor();
		if (cityAccessor.count(null) > 0) {
			return;
		}
		List<Region> regions = new ArrayList<Region>();
		List<Prefecture> prefectures = new ArrayList<Prefecture>();
		List<City> cities = new ArrayList<City>();
		try (InputStream in = CityAccessor.class.getResourceAsStream(AREA_DATA)) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] c = line.split("\t");
				if ("region".equals(c[0])) {
					Region region = new Region();
					region.setId(Integer.parseInt(c[1]));
					region.setName(c[2]);
					regions.add(region);
				} else if ("prefecture".equals(c[0])) {
					Prefecture prefecture = new Prefecture();
					prefecture.setId(Integer.parseInt(c[1]));
					prefecture.setRegionId(Integer.parseInt(c[2]));
					prefecture.setName(c[3]);
					prefectures.add(prefecture);
				} else if ("city".equals(c[0])) {
					City city = new City();
					city.setId(Long.parseLong(c[1]));
					city.setPrefectureId(Integer.parseInt(c[2]));
					city.setName(c[3]);
					city.setDisplayName(c[4]);
					city.setMicCode(c[5]);
					city.setCoordinate(c[6]);
					cities.add(city);
				}
			}
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			return;
		}
		new RegionAccessor().mergeAll(regions);
		new PrefectureAccessor().mergeAll(prefectures);
		cityAccessor.mergeAll(cities);
		LOGGER.info("area data loaded: " + cities.size() + " cities");
	}
}
