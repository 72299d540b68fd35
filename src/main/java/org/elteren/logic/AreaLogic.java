/*
 * Spring component that turns region, prefecture and city records from the database accessors into
 * Cd display objects. Names are resolved through LanguageLogic.getNameByJsonString. Regions and
 * prefectures are read once into static lists that all instances share and that are never
 * reloaded. Cities and tags are queried afresh on each call. It also handles the city entry that
 * stands for a whole prefecture, named "All" or "全域". addAllCityOptionToTop inserts that entry,
 * and bringAllOptionToTop moves an existing one to the front.
 */
package org.elteren.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.elteren.common.entity.type.SortOption;
import org.elteren.entity.result.citydata.CdCity;
import org.elteren.entity.result.citydata.CdPrefecture;
import org.elteren.entity.result.citydata.CdRegion;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.service.accessor.db.CityAccessor;
import org.elteren.service.accessor.db.PrefectureAccessor;
import org.elteren.service.accessor.db.RegionAccessor;
import org.elteren.service.accessor.db.TagAccessor;
import org.elteren.service.entity.db.City;
import org.elteren.service.entity.db.Prefecture;
import org.elteren.service.entity.db.Region;
import org.elteren.service.entity.db.Tag;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AreaLogic {
	/**
	 * Every converter below calls languageLogic, so instances must come from the Spring container,
	 * which sets this field.
	 */
	@Autowired
	private LanguageLogic languageLogic;

	/**
	 * City names, in English and Japanese, for the entry that covers a whole prefecture.
	 * bringAllOptionToTop compares them with resolved names, ignoring case and surrounding spaces.
	 * addAllCityOptionToTop passes them as a raw name to the city query.
	 */
	private static final String ALL_CITIES_EN = "All";
	private static final String ALL_CITIES_JA = "全域";

	/**
	 * Get all regions
	 *
	 * @return List of Region
	 */
	public List<CdRegion> getRegionList() {
		List<CdRegion> result = new ArrayList<CdRegion>();
		List<Region> regionList = this.getAllRegionList();
		CdRegion cdRegion;
		for(Region region : regionList){
			cdRegion = this.getCdRegionByRegion(region);
			result.add(cdRegion);
		}
		return result;
	}

	/**
	 * Get all prefectures by region
	 *
	 * @return List of Prefecture
	 */
	public List<CdPrefecture> getPrefectureListByRegion(int regionId) {
		// Filters the cached prefecture list in memory. A region id with no prefectures yields an
		// empty list, not null.
		List<CdPrefecture> result = new ArrayList<CdPrefecture>();
		List<Prefecture> prefectureList = this.getAllPrefectureList();
		for(Prefecture prefecture : prefectureList){
			if(prefecture.getRegionId() == regionId){
				result.add(this.getCdPrefectureByPrefecture(prefecture));
			}
		}
		return result;
	}

	/**
	 * Get all cities by prefecture
	 *
	 * @param prefectureId
	 * @return List of City
	 */
	public List<CdCity> getCityListByPrefecture(int prefectureId){
		CityAccessor cityAccessor = new CityAccessor();
		// Cities are ordered by popularity descending, then by work count descending.
		List<City> cityList = cityAccessor.getListByPrefectureId(prefectureId, SortOption.POPULARITY.getOption(), SortOrder.DESCENDING, SortOption.WORK_COUNT.getOption(), SortOrder.DESCENDING, new Index(1000));
		return this.getCdCityListByCityList(cityList);
	}

	public List<CdCity> getCityListByTerm(String term){
		CityAccessor cityAccessor = new CityAccessor();
		List<City> cityList = cityAccessor.getListByTerm(term, new Index(1000));
		return this.getCdCityListByCityList(cityList);
	}

	public List<CdCity> addAllCityOptionToTop(String term, List<CdCity> existingCityList){
		// Nothing is inserted unless the term is non-blank and matches exactly one prefecture. For
		// example, a term matching two prefectures returns the caller's list unchanged, which may
		// be null.
		if(StringUtils.isNotBlank(term)){
			PrefectureAccessor prefectureAccessor = new PrefectureAccessor();
			List<Prefecture> prefectureList = prefectureAccessor.getListByTerm(term);
			if(prefectureList != null && prefectureList.size() == 1){
				CityAccessor cityAccessor = new CityAccessor();
				String cityName = "";
				// The name is chosen by the preferred language code, "en" or "ja".
				if(LinkActionContext.getPreferedLanguage().getCode().equals("en")){
					cityName = ALL_CITIES_EN;
				}else if(LinkActionContext.getPreferedLanguage().getCode().equals("ja")){
					cityName = ALL_CITIES_JA;
				}
				List<City> cityList = cityAccessor.getByNameAndPrefecture(cityName, prefectureList.get(0).getId());
				// The entry is added only when exactly one city has that name in the matched
				// prefecture. For example, for "ja" and prefecture id 13, it looks for the single
				// city named 全域 in prefecture 13.
				if(cityList != null && cityList.size() == 1){
					if(existingCityList == null){
						existingCityList = new ArrayList<CdCity>();
					}
					CdCity allOptionCityTag = this.getCdCityByCity(cityList.get(0));
					// Inserts into the caller's list in place, at index 0. A null list is first
					// replaced by a new one.
					existingCityList.add(0, allOptionCityTag);
				}
			}
		}
		return existingCityList;
	}

	public List<Tag> getTagListByTerm(String term){
		TagAccessor accesor = new TagAccessor();
		List<Tag> tagList = accesor.findByTagListTerm(term);
		return tagList;

	}

	public CdCity getCityById(long cityId){
		CityAccessor cityAccessor = new CityAccessor();
		City city = cityAccessor.findById(cityId);
		// A city id with no record gives an empty CdCity, because the converter skips a null city.
		return this.getCdCityByCity(city);
	}

	public CdRegion getRegionById(int regionId){
		List<Region> regionList = this.getAllRegionList();
		for(Region region : regionList){
			if(region.getId() == regionId){
				return this.getCdRegionByRegion(region);
			}
		}
		// An unknown id returns an empty CdRegion rather than null. getPrefectureById below does
		// the same.
		return new CdRegion();
	}

	public CdPrefecture getPrefectureById(int prefectureId){
		List<Prefecture> prefectureList = this.getAllPrefectureList();
		for(Prefecture prefecture : prefectureList){
			if(prefecture.getId() == prefectureId){
				return this.getCdPrefectureByPrefecture(prefecture);
			}
		}
		return new CdPrefecture();
	}

	public List<CdRegion> getRegionListWithPrefectures(SortOption sortOption){
		List<CdRegion> result = new ArrayList<CdRegion>();
		List<Region> regionList = this.getAllRegionList();
		CdRegion cdRegion;
		// The grouping is built fresh on each call from the cached prefectures.
		Map<Integer, List<CdPrefecture>> regionPrefectureMap = this.getRegionPrefectureMap();
		for(Region region : regionList){
			cdRegion = this.getCdRegionByRegion(region);
			// A region with no prefectures gets null here, because the map has no key for it.
			cdRegion.setPrefectureList(regionPrefectureMap.get(region.getId()));
			result.add(cdRegion);
		}
		return result;
	}

	/**
	 * Lazily filled caches shared by every instance and kept for the life of the class.
	 */
	private static List<Region> regionList;
	private static List<Prefecture> prefectureList;

	public Map<Integer, List<CdPrefecture>> getRegionPrefectureMap(){
		Map<Integer, List<CdPrefecture>> result = new HashMap<Integer, List<CdPrefecture>>();

		List<Prefecture> prefectureList = this.getAllPrefectureList();
		CdPrefecture cdPrefecture;
		for(Prefecture prefecture : prefectureList){
			// Creates each region's bucket on first sight. Prefectures keep their cached-list
			// order within each region.
			if(!result.containsKey(prefecture.getRegionId())){
				result.put(prefecture.getRegionId(), new ArrayList<CdPrefecture>());
			}
			cdPrefecture = this.getCdPrefectureByPrefecture(prefecture);
			result.get(prefecture.getRegionId()).add(cdPrefecture);
		}

		return result;
	}

	/**
	 * Bring 'All' option to first option
	 *
	 * @param cityList
	 * @return
	 */
	public List<CdCity> bringAllOptionToTop(List<CdCity> cityList){
		if(cityList != null && cityList.size()>0){
			CdCity allCity = null;
			int index = 0;
			for(CdCity city : cityList){
				// Stops at the first city whose trimmed name equals either form, ignoring case.
				// index then holds its position.
				if(city.getName().trim().equalsIgnoreCase(ALL_CITIES_EN) || city.getName().trim().equalsIgnoreCase(ALL_CITIES_JA)){
					allCity  = city;
					break;
				}
				index++;
			}
			// Moves the entry only when it was found and is not already first. For example, [A, B,
			// All] gives index 2, and after remove and insert the list is [All, A, B]. The list is
			// changed in place and the same list is returned.
			if(allCity != null && index > 0){
				cityList.remove(index);
				cityList.add(0, allCity);
			}
		}
		return cityList;
	}

	/**
	 * Cache list
	 */
	private List<Region> getAllRegionList(){
		// Loads from the database on the first call only. Later calls return the same list.
		if(regionList == null){
			RegionAccessor regionAccessor = new RegionAccessor();
			regionList = regionAccessor.getAllList();
		}
		return regionList;
	}

	private List<Prefecture> getAllPrefectureList(){
		if(prefectureList == null){
			PrefectureAccessor prefectureAccessor = new PrefectureAccessor();
			prefectureList = prefectureAccessor.getAllList();
		}
		return prefectureList;
	}

	private List<CdCity> getCdCityListByCityList(List<City> cityList){
		List<CdCity> result = new ArrayList<CdCity>();
		CdCity cdCity;
		for(City city : cityList){
			cdCity = this.getCdCityByCity(city);
			result.add(cdCity);
		}
		return result;
	}

	/**
	 * A null city yields a CdCity with only default field values. The same holds for the
	 * prefecture and region converters below.
	 */
	private CdCity getCdCityByCity(City city){
		CdCity cdCity = new CdCity();
		if(city != null){
			cdCity.setId(city.getId());
			cdCity.setPrefectureId(city.getPrefectureId());
			cdCity.setName(languageLogic.getNameByJsonString(city.getName()));
			cdCity.setDisplayName(languageLogic.getNameByJsonString(city.getDisplayName()));
			cdCity.setDownloadCount(city.getDownloadCount());
			cdCity.setApplicationCount(city.getApplicationCount());
			cdCity.setWorkCount(city.getWorkCount());
			cdCity.setUpdateDate(city.getUpdateDate());
		}

		return cdCity;
	}

	private CdPrefecture getCdPrefectureByPrefecture(Prefecture prefecture){
		CdPrefecture cdPrefecture = new CdPrefecture();
		if(prefecture != null){
			cdPrefecture.setId(prefecture.getId());
			cdPrefecture.setName(languageLogic.getNameByJsonString(prefecture.getName()));
			cdPrefecture.setDownloadCount(prefecture.getDownloadCount());
			cdPrefecture.setApplicationCount(prefecture.getApplicationCount());
			cdPrefecture.setRegionId(prefecture.getRegionId());
		}

		return cdPrefecture;
	}

	private CdRegion getCdRegionByRegion(Region region){
		CdRegion cdRegion = new CdRegion();
		if(region != null){
			cdRegion.setId(region.getId());
			cdRegion.setName(languageLogic.getNameByJsonString(region.getName()));
			cdRegion.setDownloadCount(region.getDownloadCount());
			cdRegion.setApplicationCount(region.getApplicationCount());
		}

		return cdRegion;
	}
}
