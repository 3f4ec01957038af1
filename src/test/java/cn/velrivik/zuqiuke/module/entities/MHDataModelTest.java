package cn.velrivik.zuqiuke.module.entities;

import android.content.Intent;
import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** ChooseCourtActivity's multiple choice returns its courts as one MHDataModel extra, which Android parcels on the way back. */
@RunWith(RobolectricTestRunner.class)
public class MHDataModelTest {

    @Test
    public void aListOfCourtsSurvivesTheParcelledResultIntent() throws Exception {
        MHAddressModel court = new MHAddressModel();
        court.parseJson(new JSONObject("{\"courtId\":\"70001\",\"courtName\":\"南山文体中心足球场\","
                + "\"courtNumList\":[{\"courtNumberId\":\"71001\",\"courtNumber\":\"1号场\"}]}"));
        List<MHAddressModel> selected = new ArrayList<>();
        selected.add(court);
        MHDataModel<MHAddressModel> model = new MHDataModel<>();
        model.setData(selected);
        Intent result = new Intent().putExtra("dataList", model);

        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        List<?> courts = (List<?>) ((MHDataModel<?>) received.getSerializableExtra("dataList")).getData();
        MHAddressModel back = (MHAddressModel) courts.get(0);
        assertEquals("南山文体中心足球场", back.getName());
        assertEquals("71001", back.getList_courtNum().get(0).getNumId());
    }
}
