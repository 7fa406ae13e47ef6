/*
 * Fills a list screen with three fixed orders built from the parallel arrays below and shows them
 * through Confirmed_order_Adapter. A swipe-to-refresh clears the list and rebuilds it from the
 * same arrays, so the rows stay the same.
 */
package dormetec.com.velocity.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import dormetec.com.velocity.Adapter.Confirmed_order_Adapter;
import dormetec.com.velocity.Pojo.Order_list;
import dormetec.com.velocity.R;

public class Cancel_order extends Fragment {
    View view;
    RecyclerView recyclerView;
    Confirmed_order_Adapter confirmed_order_adapter;
    List<Order_list> list=new ArrayList<>();
    /**
     * data() reads the four arrays at the same index, so each must have at least as many entries
     * as sv_name, and index i across them forms one order.
     */
    String sv_name[]={"Interior designing","Car wash","Home deep Cleaning"};
    String mobile[]={"667867867867","1234567890","1234567890"};
    String date[]={"12/12/2018","11/12/2018","10/12/2018"};
    String area[]={"Jublee Hills","Banjara Hills","Banjara Hills"};
    LinearLayout linear_search;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view= inflater.inflate(R.layout.view_category, container,false);
        recyclerView = (RecyclerView)view. findViewById(R.id.recycle);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // A refresh clears and rebuilds the list synchronously, so the spinner is turned off as
        // soon as data() returns.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if(list!=null)
                            list.clear();
                        data();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        // list is an instance field that keeps its rows when the view is re-created, and data()
        // only appends, so it is cleared first.
        if(list!=null)
            list.clear();
        data();
        return view;
    }
    /**
     * Appends one Order_list per sv_name entry, then attaches a new adapter and layout manager.
     * Calling it without clearing list first doubles the rows.
     */
    public void data(){

        for(int i=0;i<sv_name.length;i++){
            Order_list order_list=new Order_list();
            order_list.setService_name(sv_name[i]);
            order_list.setMobile(mobile[i]);
            order_list.setDate(date[i]);
            order_list.setAddress(area[i]);
            list.add(order_list);
        }
        confirmed_order_adapter=new Confirmed_order_Adapter(getActivity(),list);
        recyclerView.setAdapter(confirmed_order_adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));


    }

}
