/*
 * Runs a two-screen fabric calculator: the first screen (marked T1) takes width, grammage, yield
 * and price inputs and can show a second currency, and the second (marked T2) computes piece-count
 * needs from the first screen's results. Views are bound into fields of CalcTEX, imported
 * statically, and calculation is delegated to its calcula_dados, calcula_precos and
 * calcula_necessidade. Settings live in SharedPreferences through gravaPrefs and buscaPrefs.
 * onCreate must bind every view before buscaPrefs and the limpa/seta calls, because those read the
 * fields. Menu items or a horizontal fling switch screens through a ViewSwitcher, and a background
 * task fetches the link opened by either banner image.
 */
package br.com.raldanex.CalcTEX;

import static br.com.raldanex.CalcTEX.CalcTEX.*;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The activity also listens to the fabric spinner; onItemSelected recomputes everything when the
 * fabric type changes.
 */
public class MainActivity extends Activity implements OnItemSelectedListener {

	/**
	 * Kept so the second back press within the window can cancel the exit toast still on screen.
	 */
	private Toast OBJ_toast;
	
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
	 * the first press always shows the toast.
	 */
	private long NR_TempoUltimoClick=0;
	
	ViewSwitcher switcher;
	private GestureDetector myDetector;
	
	/**
	 * Both rows are shown or hidden together with LL_CAMBIO by seta_segunda_moeda, according to
	 * FG_CAMBIO.
	 */
	static TableRow LL_VLR_CAMBIO1,
					LL_VLR_CAMBIO2;

	static LinearLayout LL_CAMBIO;

	static ImageButton bt_calcular;

	static Spinner tecidos_spinner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if ( Geral.isTabletDevice(this) )
			setContentView(R.layout.activity_main);
		else
			setContentView(R.layout.activity_main);
		
		// Listeners below use my_this to build intents and message boxes.
		CalcTEX.my_this = this;
		
		// nr_tela 1 means the first screen is displayed; retira_foco and troca_tela read it.
		CalcTEX.nr_tela = 1;

		// seta idioma de apresentação
		seta_Idioma();
		
		// componentes T1
		tecidos_spinner = findViewById(R.id.tecidos_spinner);
		
		// These lookups come after seta_Idioma because it calls setContentView again, so they find
		// views in the layout actually displayed.
		tecidos_spinner.setOnItemSelectedListener(this);
		
        // Spinner position p corresponds to TP_TECIDO p+1; colocaValores reads the same array back
        // with TP_TECIDO-1.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
        		this, R.array.tecidos_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        tecidos_spinner.setAdapter(adapter);
        		
        largura		= findViewById(R.id.largura);
        // A long press clears this field and every derived result; returning false leaves the
        // event unconsumed, so the view's own long-press handling still runs.
        largura.setOnLongClickListener(new View.OnLongClickListener () {
            public boolean onLongClick(View v) {
            	limpa_valor_edit(largura);
            	limpa_valores_calculados();
            	return false;
            }
        });
        
        gramatura	= findViewById(R.id.gramatura);
        gramatura.setOnLongClickListener(new View.OnLongClickListener () {
            public boolean onLongClick(View v) {
            	limpa_valor_edit(gramatura);
            	limpa_valores_calculados();
            	return false;
            }
        });

        rend_mt		= findViewById(R.id.rend_mt);
        rend_mt.setOnLongClickListener(new View.OnLongClickListener () {
            public boolean onLongClick(View v) {
            	limpa_valor_edit(rend_mt);
            	limpa_valores_calculados();
            	return false;
            }
        });
        
        rend_m2		= findViewById(R.id.rend_m2);
        rend_m2.setOnLongClickListener(new View.OnLongClickListener () {
            public boolean onLongClick(View v) {
            	limpa_valor_edit(rend_m2);
            	limpa_valores_calculados();
            	return false;
            }
        });
        
        preco 		= findViewById(R.id.preco);
        // Long-pressing the price clears only the price-related values through limpa_precos,
        // keeping the computed yields.
        preco.setOnLongClickListener(new View.OnLongClickListener () {
            public boolean onLongClick(View v) {
            	limpa_precos();
            	return false;
            }
        });
		
        tit_converte = findViewById(R.id.tit_converte);
        tit_converte.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Results are recomputed before the conversion screen opens.
				calcula_dados(false);
				Intent intent = new Intent(my_this, Converte.class);
				startActivity(intent);
			}
		});
        
        tit_converte_gram = findViewById(R.id.tit_converte_gram);
        tit_converte_gram.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				calcula_dados(false);
				// When checa_zero holds for both the computed and the entered width, only a
				// message is shown and the grammage conversion screen is not opened.
				if (  Geral.checa_zero(largura_new.getText().toString())
					  && Geral.checa_zero(largura.getText().toString()) )
					Geral.msgbox(my_this, my_this.getString(R.string.msg_conv_gram));
				else {
					Intent intent = new Intent(my_this, Converte_gram.class);
					startActivity(intent);
				}
			}
		});
        
		// Exchange layout and rows whose visibility seta_segunda_moeda sets from FG_CAMBIO.
		LL_CAMBIO = findViewById(R.id.Linear_Cambio);

		LL_VLR_CAMBIO1 = findViewById(R.id.Table_Cambio1);
		LL_VLR_CAMBIO2 = findViewById(R.id.Table_Cambio2);
		
		bt_calcular = findViewById(R.id.bt_calcular);
				
        tit_largura   = findViewById(R.id.tit_largura);
        tit_gramatura = findViewById(R.id.tit_gramatura);
        largura_new   = findViewById(R.id.largura_new);
        gramatura_new = findViewById(R.id.gramatura_new);
        rend_mt_new   = findViewById(R.id.rend_mt_new);
        rend_m2_new   = findViewById(R.id.rend_m2_new);
        tit_preco     = findViewById(R.id.tit_preco);
        tit_preco_mt  = findViewById(R.id.tit_preco_mt);
        tit_preco_m2  = findViewById(R.id.tit_preco_m2);
        preco_mt  	  = findViewById(R.id.preco_mt);
        preco_m2      = findViewById(R.id.preco_m2);
        tit_vlr_cambio= findViewById(R.id.tit_vlr_cambio);
        cambio        = findViewById(R.id.cambio);
        tit_moeda_cambio=findViewById(R.id.tit_moeda_cambio);
        tit_cambio    = findViewById(R.id.tit_cambio);
        tit_cambio_mt = findViewById(R.id.tit_cambio_mt);
        tit_cambio_m2 = findViewById(R.id.tit_cambio_m2);
        preco_cambio  = findViewById(R.id.preco_cambio);
        preco_cambio_mt=findViewById(R.id.preco_cambio_mt);
        preco_cambio_m2=findViewById(R.id.preco_cambio_m2);

		// componentes T2
        nome_tecido_T2  = findViewById(R.id.nome_tecido_T2);
        // Second-screen display fields; colocaValores copies the first screen's results into them.
        largura_T2 	    = findViewById(R.id.largura_T2);
        gramatura_T2    = findViewById(R.id.gramatura_T2);
        rend_mt_T2 	    = findViewById(R.id.rend_mt_T2);
        rend_m2_T2      = findViewById(R.id.rend_m2_T2);
        preco_T2 	    = findViewById(R.id.preco_T2);
        moeda_T2 	    = findViewById(R.id.moeda_T2);
        tit_larg_T2     = findViewById(R.id.tit_larg_T2);
        tit_gram_T2     = findViewById(R.id.tit_gram_T2);

        qt_pecas = findViewById(R.id.qt_pecas);
        qt_pecas.setOnLongClickListener(new View.OnLongClickListener () {
            public boolean onLongClick(View v) {
            	limpa_valor_edit(qt_pecas);
            	limpa_valores_calculados_T2();
            	return false;
            }
        });

        perdas = findViewById(R.id.perdas);
        perdas.setOnLongClickListener(new View.OnLongClickListener () {
            public boolean onLongClick(View v) {
            	// perdas, like qt_gram_peca, is cleared with limpa_valor_edit2 rather than
            	// limpa_valor_edit.
            	limpa_valor_edit2(perdas);
            	limpa_valores_calculados_T2();
            	return false;
            }
        });
        
        qt_pecas_kg = findViewById(R.id.qt_pecas_kg);
        qt_pecas_kg.setOnLongClickListener(new View.OnLongClickListener () {
            public boolean onLongClick(View v) {
            	limpa_valor_edit(qt_pecas_kg);
            	limpa_valores_calculados_T2();
            	return false;
            }
        });
        
        qt_pecas_mt = findViewById(R.id.qt_pecas_mt);
        qt_pecas_mt.setOnLongClickListener(new View.OnLongClickListener () {
            public boolean onLongClick(View v) {
            	limpa_valor_edit(qt_pecas_mt);
            	limpa_valores_calculados_T2();
            	return false;
            }
        });
        
        qt_mt_peca = findViewById(R.id.qt_mt_peca);
        qt_mt_peca.setOnLongClickListener(new View.OnLongClickListener () {
            public boolean onLongClick(View v) {
            	limpa_valor_edit(qt_mt_peca);
            	limpa_valores_calculados_T2();
            	return false;
            }
        });
        
        qt_gram_peca = findViewById(R.id.qt_gram_peca);
        qt_gram_peca.setOnLongClickListener(new View.OnLongClickListener () {
            public boolean onLongClick(View v) {
            	limpa_valor_edit2(qt_gram_peca);
            	limpa_valores_calculados_T2();
            	return false;
            }
        });
        
		qt_compra = findViewById(R.id.qt_compra);
		vlr_compra = findViewById(R.id.vlr_compra);

		///////////////////////////////////////////////////////////////////////////
		// Carrega banner de marketing
		new DownloadTask().execute("http://www.banner-host.example/MKT/banner1.html");

		// both banners, on T1 and T2, open the downloaded link
		View.OnClickListener abre_banner = new View.OnClickListener() {
			// LNK_BANNER is set only when DownloadTask finishes, so a click before then uses
			// whatever value it held earlier.
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(Uri.parse(LNK_BANNER));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// no link downloaded, or nothing here that opens it
				}
			}
		};

		img_MKT = findViewById(R.id.img_MKT);
		img_MKT.setOnClickListener(abre_banner);

		img_MKT_T2 = findViewById(R.id.img_MKT_T2);
		img_MKT_T2.setOnClickListener(abre_banner);

		// The image is cleared before carrega_banner loads it; troca_tela later copies its bitmap
		// to the second screen when ImageDownloader.FG_BANNER is set.
		img_MKT.setImageBitmap(null);
		Geral.carrega_banner(img_MKT, "http://www.banner-host.example/MKT/banner1.png");

		///////////////////////////////////////////////////////////////////////////

		buscaPrefs();
		
        // Runs after buscaPrefs so fields are reset and laid out for the loaded TP_TECIDO and
        // FG_CAMBIO.
        limpa_valores();
        seta_campos_variaveis();
        seta_segunda_moeda();
        
		seta_campos_variaveis_T2();
        
		// Get the ViewSwitcher from the layout file
		switcher = findViewById(R.id.telaSwitcher);

		switcher.setInAnimation(this, android.R.anim.fade_in);
		switcher.setOutAnimation(this, android.R.anim.fade_out);

		// The detector receives every touch from dispatchTouchEvent, so flings anywhere on the
		// screen can switch screens.
		myDetector = new GestureDetector(this, mOnGesture);
		
        retira_foco();
	}


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	int id = item.getItemId();
    	
    	switch (id) {
    	  case R.id.action_calc_pecas 	: 
    		  					// Each calculator item switches only when the other screen is
    		  					// showing; troca_tela(0) calls showNext, which with the switcher's
    		  					// two children always reaches the other one.
    		  					if (CalcTEX.nr_tela==1) troca_tela(0);
    		  					break;
    		  					
    	  case R.id.action_calc_rend 	: 
					if (CalcTEX.nr_tela==2) troca_tela(0);
					break;
			  					
	      case R.id.action_ajuda 		: botao_ajuda();
	      								break;
	      
	      // Quantity conversion needs a nonzero computed yield per metre; otherwise a message is
	      // shown and the menu event is consumed.
	      case R.id.action_conv_qtde 	: calcula_dados(false);
	      								if (Geral.checa_zero(rend_mt_new.getText().toString())) {
	      				              		Geral.msgbox(my_this, my_this.getString(R.string.msg_conv_qtde));
	      				              		return true;
	      				              	}
	      				            	Intent intent = new Intent(this, Converte_qtde.class);
	      				            	startActivity(intent);
	      				            	return true;
	      				            	
	      case R.id.action_email 		: CalcTEX.nr_retorno = 2;
	      								// All three calculations run and colocaValores fills the
	      								// second screen before the email activity starts.
	      								calcula_dados(false);
	      				                CalcTEX.calcula_precos();
	      				                colocaValores();
	      								calcula_necessidade(true);
	      				              	Intent intent_email = new Intent(MainActivity.this, Send_email.class);
	      				                startActivity(intent_email);
	      				                return true;

	  	  case R.id.action_config 		: Intent intent_config = new Intent(MainActivity.this, Settings.class);
						                startActivity(intent_config);
						                return true;
						                
	      case R.id.action_info 		: Intent intent_info = new Intent(MainActivity.this, Info_app.class);
	      								startActivity(intent_info);
	      								return true;
	      								
	      default: break;
    	}
		// Items that only break, or are not matched, fall through to the default handling.
		return super.onOptionsItemSelected(item);
    }

    
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

		// The 0-based spinner position becomes the 1-based type; for example pos 1 gives tipo 2,
		// so NR_FOLHAS becomes 2, and any other type gives 1.
		Integer tipo = pos+1;
		// Compared through intValue so the test is numeric, not Integer reference equality;
		// picking the current type again does nothing.
		if (tipo.intValue()!=TP_TECIDO.intValue()) {
			TP_TECIDO = tipo;
			NR_FOLHAS = (TP_TECIDO==2?2:1);
			// The new type is persisted immediately, before the layout and results are rebuilt.
			gravaPrefs(1);
			
			seta_campos_variaveis();
			seta_segunda_moeda();
			
			// dispara calculos
		  	calcula_dados(false);
			calcula_precos();
			calcula_necessidade(false);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// buscaPrefs sets FG_REMONTAR true, so the resume that follows onCreate always saves
		// settings and rebuilds fields and results.
		if (FG_REMONTAR) {
			gravaPrefs(1);
			seta_campos_variaveis();
			seta_segunda_moeda();

			calcula_dados(false);
			calcula_precos();
			calcula_necessidade(false);
		}
	}


	/**
	 * Forces Portuguese whatever the device locale, then re-inflates activity_main so the layout
	 * picks up the updated resources.
	 */
	public void seta_Idioma() {

		// seta idioma Brasil
		Locale locale = new Locale("pt");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, 
		getBaseContext().getResources().getDisplayMetrics());
		
		setContentView(R.layout.activity_main);

	}

	
	@Override
	public void onBackPressed() {

		// A press shows the toast unless the last toast was under 4000 ms ago; with a toast at
		// 10000, a press at 12000 exits (10000 < 8000 is false) and a press at 15000 shows it
		// again.
		if (NR_TempoUltimoClick < System.currentTimeMillis() - 4000) {
			OBJ_toast = Toast.makeText(this, getString(R.string.msg_saida), Toast.LENGTH_LONG);
			OBJ_toast.show();
			NR_TempoUltimoClick = System.currentTimeMillis();
		} else {
			if (OBJ_toast != null)
				OBJ_toast.cancel();
			super.onBackPressed();
		}
	}

	
    // *********************** TELA T1 ***********************

    public void onLimpar( View v) {
    	botao_limpar();
    }

    /**
     * Clears and re-lays out both screens, then hides the keyboard.
     */
    public void botao_limpar() {
    	limpa_valores();
    	seta_campos_variaveis();
    	seta_segunda_moeda();
		
    	limpa_valores_T2();
		seta_campos_variaveis_T2();
		
    	retira_foco();
	}

    public void onAjudar( View v) {
    	botao_ajuda();
    }
    
    public void botao_ajuda() {
       	Intent intent = new Intent(this, Information.class);
       	startActivity(intent);
	}
    
    /**
     * Computes data and prices for the first screen only; the second screen is filled when
     * troca_tela or calcula_necessidade runs.
     */
    public void onCalcular( View v) {
    	
    	calcula_dados(true);
    	calcula_precos();
    	retira_foco();
	}
        
    public void onConfigurar( View v) {
    	openOptionsMenu();
    }

       
    public void onExitConfig(View v) {
    	// From either screen it toggles to the other one.
    	if (CalcTEX.nr_tela==2)
    		troca_tela(0);
    	else if (CalcTEX.nr_tela==1)
    		troca_tela(0);
    }
    
    
	public void retira_foco(){
    	// Focus moves to the root layout of the screen being shown so no input field keeps it.
    	if (CalcTEX.nr_tela==1)
    		findViewById(R.id.mainLayout).requestFocus();
    	else
    		findViewById(R.id.mainLayout_T2).requestFocus();
    	    	
		InputMethodManager imm = (InputMethodManager)getSystemService(
			Context.INPUT_METHOD_SERVICE);
		// largura's window token serves for any field because both screens share one window.
		imm.hideSoftInputFromWindow(largura.getWindowToken(), 0);
		
		// Also stops the keyboard from opening by itself when the window regains focus.
		getWindow().setSoftInputMode(
	      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


	
	// *********************** TELA T2 ***********************
    public void onLimpar_T2( View v) {
    	botao_limpar_T2();
    }

    public void botao_limpar_T2() {
		limpa_valores_T2();		
    	retira_foco();
	}
		
    public void onCalcular_T2( View v) {
    	calcula_necessidade(true);
    	retira_foco();
	}
        
    
	// *********************** UTIL ***********************
	public void seta_segunda_moeda() {
		
		// INVISIBLE keeps the space these views occupy, so the layout does not shift when the
		// second currency is toggled.
		if (CalcTEX.FG_CAMBIO) {
			LL_CAMBIO.setVisibility(View.VISIBLE);
			LL_VLR_CAMBIO1.setVisibility(View.VISIBLE);
			LL_VLR_CAMBIO2.setVisibility(View.VISIBLE);
		} else {
			LL_CAMBIO.setVisibility(View.INVISIBLE);
			LL_VLR_CAMBIO1.setVisibility(View.INVISIBLE);
			LL_VLR_CAMBIO2.setVisibility(View.INVISIBLE);
		}
	}

	
	public void gravaPrefs(Integer status){
		SharedPreferences setPreferencias = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setPreferencias.edit();
		// Status 0 writes the built-in defaults; any other value writes the current CalcTEX
		// settings. A null status throws on unboxing.
		if (status==0) {	// default
			editor.putInt("TP_TECIDO", 1);
			editor.putInt("NR_FOLHAS", 1);
			editor.putString("TP_MOEDA", getString(R.string.moeda_RS));
			editor.putString("TP_MOEDA_CAMBIO", getString(R.string.moeda_USS));
			editor.putBoolean("FG_CAMBIO", false);
			// The exchange rate is stored as text with a comma decimal separator.
			editor.putString("VLR_CAMBIO", "0,00");			
			editor.putInt("QT_PECAS", 5000);
			editor.putInt("PERDAS", 15);
			
			// commit writes synchronously, so buscaPrefs can read the defaults straight away.
			editor.commit();
			
		} else {			// alterou config        
			editor.putInt("TP_TECIDO", CalcTEX.TP_TECIDO);
			editor.putInt("NR_FOLHAS", CalcTEX.NR_FOLHAS);
			editor.putString("TP_MOEDA", CalcTEX.TP_MOEDA);
			editor.putString("TP_MOEDA_CAMBIO", CalcTEX.TP_MOEDA_CAMBIO);
			editor.putBoolean("FG_CAMBIO", CalcTEX.FG_CAMBIO);
			editor.putString("VLR_CAMBIO", CalcTEX.VLR_CAMBIO);
			editor.putInt("QT_PECAS", CalcTEX.QT_PECAS);
			editor.putInt("PERDAS", CalcTEX.PERDAS);
		
			editor.commit();
		}
	}
 
	
	public void buscaPrefs(){
	 
		SharedPreferences getPreferencias = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);    
		CalcTEX.TP_TECIDO = getPreferencias.getInt("TP_TECIDO", 0);
		// A stored type of 0 can come only from the missing-key default, so a first run writes
		// defaults and opens the help screen.
		if (TP_TECIDO==0) {
		   gravaPrefs(0);
		   botao_ajuda();
		}
		
		FG_REMONTAR = true;
		// Read again after the defaults may have been written; the spinner is moved to the 0-based
		// position of the type.
		CalcTEX.TP_TECIDO = getPreferencias.getInt("TP_TECIDO", 1);
		tecidos_spinner.setSelection(CalcTEX.TP_TECIDO-1);
		
		CalcTEX.NR_FOLHAS = getPreferencias.getInt("NR_FOLHAS", 1);
		CalcTEX.TP_MOEDA = getPreferencias.getString("TP_MOEDA", getString(R.string.moeda_RS));
		CalcTEX.TP_MOEDA_CAMBIO = getPreferencias.getString("TP_MOEDA_CAMBIO", getString(R.string.moeda_USS));
		CalcTEX.FG_CAMBIO = getPreferencias.getBoolean("FG_CAMBIO", false);
		CalcTEX.VLR_CAMBIO = getPreferencias.getString("VLR_CAMBIO", "0,00");		
		CalcTEX.QT_PECAS = getPreferencias.getInt("QT_PECAS", 5000);
		CalcTEX.PERDAS = getPreferencias.getInt("PERDAS", 15);
	}

	
	// funcoes de gestures entre T1 e T2
    private OnGestureListener mOnGesture = new SimpleOnGestureListener() {
          @Override
          public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Positive when the finger moves left: 600 to 200 gives 400, above 290, so
                // troca_tela(0); 100 to 500 gives -400, so troca_tela(1); a distance from -290 to
                // 290 is ignored.
                Float dist = e1.getRawX() - e2.getRawX();
                if (dist > 290) {
                	troca_tela(0);
                } else if (dist < -290) {
                	troca_tela(1);
                }
                // The fling is reported as handled either way.
                return true;
          }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
          // Views get the event first; the return value is the detector's, not the one from super.
          super.dispatchTouchEvent(ev);
          return myDetector.onTouchEvent(ev);
    }

    
    public void troca_tela(int fg_troca) {
		
    	// Results are recomputed and copied into the second screen before switching, so either
    	// screen shows current values.
    	CalcTEX.calcula_dados(false);
		CalcTEX.calcula_precos();
		colocaValores();
		CalcTEX.calcula_necessidade(true);
		
		// atualiza banner de publicidade
		if (ImageDownloader.FG_BANNER) {
			// The banner bitmap is read from the first screen's drawable only when FG_BANNER is
			// set, so the cast applies only after a banner was loaded.
			Bitmap bitmap = ((BitmapDrawable) img_MKT.getDrawable()).getBitmap();
			img_MKT_T2.setImageBitmap(bitmap);
		} else {
			img_MKT_T2.setImageBitmap(null);
		}

		// alterna a tela atual
		if (CalcTEX.nr_tela==1) 
			CalcTEX.nr_tela = 2;
		else
			CalcTEX.nr_tela = 1;
		
		// fg_troca 0 uses showNext, anything else showPrevious; with two children both reach the
		// other screen, which only sets the animation direction.
		if (fg_troca==0)
			switcher.showNext();
		else
			switcher.showPrevious();
	}

    
	public void colocaValores() {

		Resources res = getResources();
		String[] itens = res.getStringArray( R.array.tecidos_array); 
		// TP_TECIDO is 1-based, so type 1 shows the array's first entry.
		nome_tecido_T2.setText(itens[TP_TECIDO-1]);

        largura_T2.setText(largura_new.getText());
        
        gramatura_T2.setText(gramatura_new.getText());
        
        // Types 3, 4, 6 and 7 label grammage per metre; all other types per square metre.
        if (CalcTEX.TP_TECIDO==3 || 
        	CalcTEX.TP_TECIDO==4 || 
        	CalcTEX.TP_TECIDO==6 || 
        	CalcTEX.TP_TECIDO==7)
        	tit_gram_T2.setText(R.string.tit_g_mt);
        else
        	tit_gram_T2.setText(R.string.tit_g_m2);

        rend_mt_T2.setText(rend_mt_new.getText());
        
        rend_m2_T2.setText(rend_m2_new.getText());
        
		String tmpStr = preco.getText().toString();
		// A price that is blank after trimming shows as "0,00"; otherwise the text is copied
		// unchanged, and the comma replacement only feeds the emptiness test.
		tmpStr = tmpStr.trim().replace(",", ".");
		if (tmpStr.equals("")) {
			preco_T2.setText("0,00");
		} else {
			preco_T2.setText(preco.getText()); 
		}

		// Price unit: type 7 is per km, types 4 to 6 and any above 7 per metre, types 1 to 3 per
		// kg.
		if (TP_TECIDO==7)
			moeda_T2.setText(TP_MOEDA+" / km");
		else if (TP_TECIDO>3)
			moeda_T2.setText(TP_MOEDA+" / mt");
		else 
			moeda_T2.setText(TP_MOEDA+" / kg");
	}
    

	// Uses an AsyncTask to download the banner link from the server
	private class DownloadTask extends AsyncTask<String, Void, String> {

	    @Override
	    protected String doInBackground(String... urls) {

	        // urls comes from the execute() call: urls[0] is the url.
	        try {
	            // Runs off the UI thread; an IOException yields an empty string, which becomes
	            // LNK_BANNER.
	            return downloadUrl(urls[0]);
	            
	        } catch (IOException e) {
	            e.printStackTrace();
	            return "";
	        }
	    }
	
	    @Override
	    protected void onPostExecute(String result) {
	    	// Runs on the UI thread, so the click listeners read the stored link there.
	    	LNK_BANNER = result;
	    }
	
	    /**
	     * Returns the whole response body decoded as UTF-8, shutting the client's connection
	     * manager after the body is read.
	     */
	    private String downloadUrl(String myurl) throws IOException {
	        
	    	HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(myurl);
			HttpResponse httpResponse = null;
			HttpEntity ht = null;
			String sHttpResponse = "";

			httpResponse = httpClient.execute(httpGet);
			ht = httpResponse.getEntity();
			sHttpResponse = EntityUtils.toString(ht, "UTF-8");
			httpClient.getConnectionManager().shutdown();

			return sHttpResponse;
	    }
	}
	///////////////////////////////////////////////////////////////////////////

	
}
