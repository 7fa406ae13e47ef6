/*
 * Lists the home services held in Constants.homeList for text search. onCreate first copies each
 * entry's text and id into two parallel arrays. data() then wraps each pair in a Menu_list, hands
 * the list to Search_Page_Adapter and shows it in a vertical RecyclerView. Every query change goes
 * to the adapter's filter, and the list is visible only while the query is non-empty.
 */
package dormetec.com.velocity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import dormetec.com.velocity.Adapter.Search_Page_Adapter;
import dormetec.com.velocity.Pojo.Menu_list;
import dormetec.com.velocity.Utils.Constants;

public class Search_page extends AppCompatActivity implements View.OnClickListener,SearchView.OnQueryTextListener{

   ImageView back;
   RecyclerView  recyclerView;
   SearchView searchView;
   List<Menu_list> list=new ArrayList<>();
   Search_Page_Adapter search_page_adapter;
   /**
    * service_list and service_id are parallel: index i of each comes from the same homeList entry,
    * and both are sized from homeList, so their lengths match.
    */
   String[] service_list;
   String[] service_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_page);
        back=(ImageView) findViewById(R.id.back);

        back.setOnClickListener(this);
        recyclerView=(RecyclerView) findViewById(R.id.recycle);
        recyclerView.setVisibility(View.GONE);
         searchView=(SearchView) findViewById(R.id.search_et);
        searchView.setOnQueryTextListener(this);
        searchView.clearFocus();
        if (list != null)
            list.clear();
        // prepareSearchData must run before data(), which reads both arrays and would fail on null
        // ones.
        prepareSearchData();
        data();

   }
    @Override
    public void onClick(View v) {

        int id=v.getId();
        switch (id)
        {
            case  R.id.back:
                finish();
                break;
        }

    }

    public void data()
    {
        // Pairs title and id by index, so three homeList entries give three Menu_list items in
        // homeList order.
        for (int i=0;i<service_list.length;i++)
        {
            Menu_list pojo = new Menu_list();
            pojo.setTitle(service_list[i]);
            pojo.setId(service_id[i]);
            list.add(pojo);
        }
        search_page_adapter = new Search_Page_Adapter(Search_page.this, list);
        recyclerView.setAdapter(search_page_adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(Search_page.this, LinearLayoutManager.VERTICAL, false));

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to SearchView's default handling; filtering already
        // happens on each change in onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the query hides the list again, but the empty text is still passed to filter
        // below.
        if (newText.length()>0)
        {
            recyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            recyclerView.setVisibility(View.GONE);
        }
        search_page_adapter.filter(newText);
        return false;
    }


    private void prepareSearchData() {

        service_list = new String[Constants.homeList.size()];
        service_id = new String[Constants.homeList.size()];

        for (int i = 0;i<Constants.homeList.size();i++){
            String serviceName = Constants.homeList.get(i).getText();
            String serviceId = Constants.homeList.get(i).getId();

            service_list[i] = serviceName;
            service_id[i] = serviceId;

        }
    }
}
