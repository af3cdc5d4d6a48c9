/*
 * Shows a fixed list of countries with their dialing codes and returns the picked one to the
 * caller. onCreate parses an embedded JSON list into Country objects, stores it in the countries
 * field and hands that same list to the adapter that initContent attached to the RecyclerView. The
 * adapter binds each row and forwards taps to the activity, which acts as its ClickListener.
 * onItemClick reads the tapped Country from the activity's own list, puts its name and code into
 * the result Intent and finishes. Pull to refresh only dismisses the spinner, because the list is
 * never reloaded.
 */
package com.quavivik.account.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavivik.account.R;
import com.quavivik.restvolley.GsonUtils;

import hybrid.browser.ClickListener;

import account.model.Country;
import account.model.CountryList;

import java.util.Collections;
import java.util.List;

public class CountrySelectListActivity extends BaseActivity implements ClickListener {

    private RecyclerView recyclerView;
    /**
     * Starts as an empty immutable list so the adapter built in initContent has something to show
     * before onCreate replaces it. onItemClick indexes this field, so it must hold the same list
     * the adapter displays.
     */
    private List<Country> countries = Collections.emptyList();


    /**
     * Looks up the two TextViews once per inflated row, so rebinding a recycled row does not
     * search its view tree again.
     */
    public static class CountryViewHolder extends RecyclerView.ViewHolder {

        public TextView countryName;
        public TextView countryCode;


        public CountryViewHolder(View itemView) {
            super(itemView);
            countryName = itemView.findViewById(R.id.hj_account_country_list_item_cname);
            countryCode = itemView.findViewById(R.id.hj_account_country_list_item_cnum);
        }
    }


    /**
     * Shows one row per Country from the list it holds and reports taps by adapter position to the
     * listener it was given.
     */
    public static class CountryAdapter extends RecyclerView.Adapter<CountrySelectListActivity.CountryViewHolder> {

        private List<Country> countries;

        private ClickListener clickListener;

        public CountryAdapter(List<Country> countries, ClickListener clickListener) {
            this.countries = countries;
            this.clickListener = clickListener;
        }

        @Override
        public void onBindViewHolder(CountryViewHolder holder, int position) {
            Country country = countries.get(position);
            holder.countryName.setText(country.getcName());
            // The code gets a plus sign and a space in front, so code 44 is shown as "+ 44".
            holder.countryCode.setText("+ " + country.getCode());
            // With a null listener, rows are bound without any tap handling.
            if (clickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onItemClick(view, position);
                    }
                });
            }

        }

        @Override
        public CountryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hj_account_list_item_country, viewGroup, false);
            return new CountrySelectListActivity.CountryViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Both branches give the same count, so an empty list yields zero rows.
            return countries.isEmpty() ? 0 : countries.size();
        }

        /**
         * Swaps in the whole backing list and redraws every row, with no per-item change tracking.
         */
        public void update(List<Country> countries) {
            this.countries = countries;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.hj_account_activity_country_selecet_list;
    }
    @Override
    public void initContent() {
        // Must run before the adapter lookup in onCreate, which casts and uses the adapter set
        // here.
        recyclerView = findViewById(R.id.hj_account_country_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with the still-empty list and this activity as its click listener.
        CountryAdapter countryAdapter = new CountryAdapter(countries, this);
        recyclerView.setAdapter(countryAdapter);
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.hj_account_country_list_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is static, so there is nothing to fetch and the spinner is stopped at
                // once.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the activity's list, which is the same list the adapter was given
        // in update.
        Country country = countries.get(position);
        setResult(RESULT_OK, new Intent()
                .putExtra("extra_bind_phone_country_name", country.getcName())
                .putExtra("extra_bind_phone_country_num", country.getCode()));
        finish();
    }



    @Override
    public void onBackPressed() {
        // A back press also returns RESULT_OK, but with an Intent that has no extras. The caller
        // must check for the missing extras to tell a cancel from a pick.
        super.onBackPressed();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.hj_account_bind_phone_select_country);
        // Holds a top-level "data" array whose entries carry Chinese name, English name, pinyin,
        // dialing code and region code. Codes can repeat: two entries share code "1".
        String json = "{\"data\":[{\"cName\":\"阿拉伯联合酋长国\",\"eName\":\"United Arab Emirates\",\"py\":\"a la bo lian he qiu zhang guo\",\"code\":\"971\",\"area\":\"AE\"},{\"cName\":\"阿根廷\",\"eName\":\"Argentina\",\"py\":\"a gen ting\",\"code\":\"54\",\"area\":\"AR\"},{\"cName\":\"奥地利\",\"eName\":\"Austria\",\"py\":\"ao de li\",\"code\":\"43\",\"area\":\"AT\"},{\"cName\":\"澳大利亚\",\"eName\":\"Australia\",\"py\":\"ao da li ya\",\"code\":\"61\",\"area\":\"AU\"},{\"cName\":\"德国\",\"eName\":\"German\",\"py\":\"de guo\",\"code\":\"49\",\"area\":\"DE\"},{\"cName\":\"俄罗斯\",\"eName\":\"Russia\",\"py\":\"e luo si\",\"code\":\"7\",\"area\":\"RU\"},{\"cName\":\"法国\",\"eName\":\"France\",\"py\":\"fa guo\",\"code\":\"33\",\"area\":\"FR\"},{\"cName\":\"菲律宾\",\"eName\":\"Philippines\",\"py\":\"fei lu bin\",\"code\":\"63\",\"area\":\"PH\"},{\"cName\":\"韩国\",\"eName\":\"Korea\",\"py\":\"han guo\",\"code\":\"82\",\"area\":\"KR\"},{\"cName\":\"荷兰\",\"eName\":\"Netherlands\",\"py\":\"he lan\",\"code\":\"31\",\"area\":\"NL\"},{\"cName\":\"加拿大\",\"eName\":\"Canada\",\"py\":\"jia na da\",\"code\":\"1\",\"area\":\"CA\"},{\"cName\":\"柬埔寨\",\"eName\":\"Cambodia\",\"py\":\"jian bu zhai\",\"code\":\"855\",\"area\":\"KH\"},{\"cName\":\"马来西亚\",\"eName\":\"Malaysia\",\"py\":\"ma lai xi ya\",\"code\":\"60\",\"area\":\"MY\"},{\"cName\":\"美国\",\"eName\":\"United States\",\"py\":\"mei guo\",\"code\":\"1\",\"area\":\"US\"},{\"cName\":\"缅甸\",\"eName\":\"Myanmar\",\"py\":\"mian dian\",\"code\":\"95\",\"area\":\"MM\"},{\"cName\":\"墨西哥\",\"eName\":\"Mexico\",\"py\":\"mo xi ge\",\"code\":\"52\",\"area\":\"MX\"},{\"cName\":\"日本\",\"eName\":\"Japan\",\"py\":\"ri ben\",\"code\":\"81\",\"area\":\"JP\"},{\"cName\":\"瑞士\",\"eName\":\"Switzerland\",\"py\":\"rui shi\",\"code\":\"41\",\"area\":\"CH\"},{\"cName\":\"中国台湾\",\"eName\":\"Taiwan (China)\",\"py\":\"zhong guo tai wan\",\"code\":\"886\",\"area\":\"TW\"},{\"cName\":\"泰国\",\"eName\":\"Thailand\",\"py\":\"tai guo\",\"code\":\"66\",\"area\":\"TH\"},{\"cName\":\"西班牙\",\"eName\":\"Spain\",\"py\":\"xi ban ya\",\"code\":\"34\",\"area\":\"ES\"},{\"cName\":\"新加坡\",\"eName\":\"Singapore\",\"py\":\"xin jia po\",\"code\":\"65\",\"area\":\"SG\"},{\"cName\":\"新西兰\",\"eName\":\"New Zealand\",\"py\":\"xin xi lan\",\"code\":\"64\",\"area\":\"NZ\"},{\"cName\":\"意大利\",\"eName\":\"Italy\",\"py\":\"yi da li\",\"code\":\"39\",\"area\":\"IT\"},{\"cName\":\"印度\",\"eName\":\"India\",\"py\":\"yin du\",\"code\":\"91\",\"area\":\"IN\"},{\"cName\":\"印度尼西亚\",\"eName\":\"Indonesia\",\"py\":\"yin du ni xi ya\",\"code\":\"62\",\"area\":\"ID\"},{\"cName\":\"英国\",\"eName\":\"United Kingdom\",\"py\":\"ying guo\",\"code\":\"44\",\"area\":\"GB\"},{\"cName\":\"越南\",\"eName\":\"Vietnam\",\"py\":\"yue nan\",\"code\":\"84\",\"area\":\"VN\"},{\"cName\":\"中国大陆\",\"eName\":\"China\",\"py\":\"zhong guo\",\"code\":\"86\",\"area\":\"CN\"},{\"cName\":\"中国澳门\",\"eName\":\"Macau (China)\",\"py\":\"zhong guo ao men\",\"code\":\"853\",\"area\":\"MO\"},{\"cName\":\"中国香港\",\"eName\":\"Hong Kong (China)\",\"py\":\"zhong guo xiang gang\",\"code\":\"852\",\"area\":\"HK\"}]}";
        // The JSON is parsed on the main thread each time the activity is created.
        CountryList countryList = GsonUtils.fromJsonStringThrowEx(json, CountryList.class);
        countries = countryList.getCountries();
        // This relies on initContent having already installed a CountryAdapter. If recyclerView is
        // still null at this point, the lookup throws.
        CountryAdapter countryAdapter = (CountryAdapter) recyclerView.getAdapter();
        countryAdapter.update(countries);
    }
}
