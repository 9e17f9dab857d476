/*
 * Static helpers shared by the screens: a centred long toast, a tablet check, date and currency
 * formatting, banner loading through ImageDownloader, and a test for empty or zero numeric text.
 */
package br.com.raldanex.CalcTEX;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class Geral { // rotinas de uso geral
    static Calendar OBJ_calendario;

    static void msgbox(Context context, String pMsg) {
        Toast toast = Toast.makeText(context, pMsg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    static boolean isTabletDevice(Context activityContext) {
        // Returns true if the screen layout size is at least xlarge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Configuration configuration = activityContext.getResources().getConfiguration();
            try {
                // Calls isLayoutSizeAtLeast by reflection; any exception there yields false, as do
                // versions before Honeycomb.
                Method isLayoutSizeAtLeast = configuration.getClass().getMethod("isLayoutSizeAtLeast", int.class);
                return (Boolean) isLayoutSizeAtLeast.invoke(configuration, Configuration.SCREENLAYOUT_SIZE_XLARGE);
            } catch (Exception x) {
                return false;
            }
        }
        return false;
    }

    static String monta_data() {
        // Each call replaces the shared OBJ_calendario with the current time; the month name
        // follows the default locale.
        OBJ_calendario = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");
        return sdf.format(OBJ_calendario.getTime());
    }

    static void carrega_banner(ImageView image_normal, String path_fot_exib) {
        ImageDownloader imageDownloader = new ImageDownloader();
        imageDownloader.download(path_fot_exib, image_normal);
    }

    static String formataMoeda(String moeda, double vlr_moeda) { // formata o valor conforme a moeda utilizada
        // The currency text becomes a literal prefix, so formataMoeda("R$", 1234.5) gives "R$
        // 1,234.50" with English symbols; the separators follow the default locale.
        DecimalFormat df = new DecimalFormat(moeda + " ###,###,##0.00");
        return (df.format(vlr_moeda));
    }

    static Boolean checa_zero(String st_valor) {
        // Text that is empty after trimming counts as zero. Otherwise a comma is read as the
        // decimal point, so "0,00" gives true and "1,5" gives false, while non-numeric text makes
        // Double.valueOf throw NumberFormatException.
        st_valor = st_valor.trim();
        if (st_valor.equals("")) {
            return true;
        } else {
            Double nr_valor = Double.valueOf(st_valor.replace(",", "."));
            if (nr_valor == 0) {
                return true;
            } else return false;
        }
    }
}
