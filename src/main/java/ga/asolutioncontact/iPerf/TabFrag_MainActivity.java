package ga.asolutioncontact.iPerf;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class TabFrag_MainActivity extends AppCompatActivity {
    private static final String TAG = "DrawerFrag_MainActivity";

    private TabFragSectionsPageAdapter mTabFragSectionsPageAdapter;

    private ViewPager mViewPager;

    /**
     * At the start of the program.
     * Set up the tabs when it starts.
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabfrag_activity_main);
        Log.d(TAG, "onCreate: Starting.");


        //setup the tabs based on TabFragment Classes
        mTabFragSectionsPageAdapter = new TabFragSectionsPageAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        setupViewPager(mViewPager);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);




    }


    /**
     * Adapter needed for the tabs. Links the classes to the Tabs
     * See each classes java code in order to see the individual code for each tab.
     */
    private void  setupViewPager(ViewPager viewPager){
        TabFragSectionsPageAdapter adapter = new TabFragSectionsPageAdapter(getSupportFragmentManager());
        adapter.addFragment(new TabFrag_iPerf_Client(), "iPerf Client");
        adapter.addFragment(new TabFrag_iPerf_Server(), "iPerf Server");
        viewPager.setAdapter(adapter);


    }


}
